/*
 * Keeps one application context, stored by the first init call, which also starts the Facebook SDK
 * with advertiser ID collection and automatic event logging; safeContext and sp throw until init
 * has run.
 */
package com.pribenia.sdk

import android.app.Application
import android.content.Context
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.pribenia.sdk.data.datasource.local.SP
import com.orhanobut.logger.Logger

object SDKManager {
    private var appContext: Context? = null
    /**
     * Built on first access from safeContext, so reading sp before init throws
     * IllegalStateException.
     */
    val sp: SP by lazy { SP(safeContext) }


    fun init(application: Application) {
        try {
            // Cache Application Context
            if (appContext == null) {
                // Stored before Facebook setup, so if that setup throws, later init calls skip it
                // entirely.
                appContext = application.applicationContext
                FacebookSdk.apply {
                    setAdvertiserIDCollectionEnabled(true)
                    setAutoInitEnabled(true)
                    fullyInitialize()
                    AppEventsLogger.activateApp(application)
                    setAutoLogAppEventsEnabled(true)
                }
            }
        } catch (e: Exception) {
            Logger.e("SDKManager", "Facebook Init Error Exception $e")
        }
    }

    fun isInitialized(): Boolean = appContext != null


    val safeContext: Context get() {
        checkNotNull(appContext) { "SDK not initialized" }
        return appContext!!
    }


}
