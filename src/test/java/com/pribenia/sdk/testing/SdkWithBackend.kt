/*
 * Brings the SDK up against a local BackendServer. The in-memory keystore provider is installed
 * first, then the server is started, every Dev host is pointed at its URL, SDKManager is
 * initialized and Config.setup runs. A closing logout leaves no stored login. register then
 * creates an account through RegisterUseCase with the shared password.
 */
package com.pribenia.sdk.testing

import backend.stub.BackendServer
import com.pribenia.sdk.SDKManager
import com.pribenia.sdk.config.ApiConfig
import com.pribenia.sdk.config.Config
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.login.LogoutUseCase
import com.pribenia.sdk.domain.usecases.login.RegisterUseCase
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.TokenType
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment

/** Starts the back-end stand-in, points the Dev hosts at it, initializes and sets up the SDK, logged out. */
object SdkWithBackend {
    const val PASSWORD = "secret-123"

    fun start(): BackendServer {
        FakeAndroidKeyStore.install()
        val server = BackendServer().start()
        ApiConfig.Dev.apply {
            host = server.url; recharge_host = server.url; newHost = server.url
            publishHost = server.url; serviceHost = server.url
        }
        SDKManager.init(RuntimeEnvironment.getApplication())
        runBlocking { Config.setup("client-1", "1001", "Game", 0L) }
        // Clears any login saved earlier, so a test does not start logged in.
        LogoutUseCase().execute()
        return server
    }

    suspend fun register(email: String) {
        // last() waits for the flow to finish and keeps only its final emission, so the assertion
        // sees the end result; the result's toString becomes the failure message.
        val result = RegisterUseCase().execute(email, PASSWORD, "captcha", TokenType.HCaptcha, OAuthType.MEGA).last()
        assertTrue(result.toString(), result is Result.Success)
    }
}
