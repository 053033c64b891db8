package com.pribenia.sdk.testing

import android.app.Activity
import android.os.Looper
import backend.stub.BackendServer
import com.google.firebase.MessagingUnityPlayerActivity
import com.facebook.internal.FacebookInitProvider
import com.pribenia.sdk.KotlinCallback
import com.pribenia.sdk.MegaSDK
import com.pribenia.sdk.config.ApiConfig
import com.pribenia.sdk.domain.usecases.login.LogoutUseCase
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Unity's part, for the bridge's tests and the example: the game's activity and a KotlinCallback
 * that keeps (and, with [print], prints) every reply. [ask] calls an operation with a new task id
 * and runs the main looper, where replies are posted, until that task is answered.
 */
class UnityGame(private val print: Boolean = false) : KotlinCallback {
    class Reply(val taskID: String?, val json: String, val error: String) {
        val code: Int get() = Json.parseToJsonElement(error).jsonObject["code"]!!.jsonPrimitive.int
        operator fun get(key: String): String = Json.parseToJsonElement(json).jsonObject[key]!!.jsonPrimitive.content
    }

    val activity: Activity = Robolectric.buildActivity(MessagingUnityPlayerActivity::class.java).setup().get()
    private val replies = mutableListOf<Reply>()
    private var tasks = 0

    override fun postUnityCallback(taskID: String?, json: String, error: String) {
        if (print) println("taskID=$taskID json=$json error=$error")
        replies += Reply(taskID, json, error)
    }

    fun ask(operation: (taskID: String, callback: KotlinCallback) -> Unit): Reply {
        val taskID = "task-${++tasks}"
        operation(taskID, this)
        return replyTo(taskID)
    }

    fun replyTo(taskID: String): Reply {
        val deadline = System.currentTimeMillis() + 30_000
        while (replies.none { it.taskID == taskID }) {
            check(System.currentTimeMillis() < deadline) { "no reply to $taskID" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return replies.first { it.taskID == taskID }
    }

    /** Starts the SDK for its screens: init and setup through the bridge, with no stored login. */
    fun startForScreens() {
        // Android creates the Facebook SDK's init provider when the process starts.
        Robolectric.setupContentProvider(FacebookInitProvider::class.java, "com.caltara.sensultra.FacebookInitProvider")
        ask { id, cb -> MegaSDK.init(id, activity, cb) }
        ask { id, cb -> MegaSDK.setup(id, "client-1", "1001", "Game", 0L, 0, cb) }
        LogoutUseCase().execute()
    }

    companion object {
        /** Starts the back-end stand-in and points the hosts of [environment] at it. */
        fun startBackend(environment: Long = 0L): BackendServer = BackendServer().start().also { server ->
            FakeAndroidKeyStore.install()
            ApiConfig.getConfigById(environment).apply {
                host = server.url; recharge_host = server.url; publishHost = server.url; serviceHost = server.url
                newHost = server.url.trimEnd('/')
            }
        }
    }
}
