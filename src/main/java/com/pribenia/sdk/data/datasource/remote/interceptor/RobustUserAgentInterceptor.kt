package com.pribenia.sdk.data.datasource.remote.interceptor

import android.content.Context
import android.os.Build
import com.pribenia.sdk.data.repositories.DeviceInfoRepository
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sets User-Agent from the WebView's default (or http.agent), falling back to the OS version and
 * device name; characters OkHttp refuses in a header value are dropped.
 */
class RobustUserAgentInterceptor(context: Context) : Interceptor {
    private val deviceInfo = DeviceInfoRepository(context.applicationContext ?: context)

    private val userAgent: String by lazy {
        val agent = deviceInfo.userAgent?.takeIf { it.isNotBlank() }
            ?: "Android ${Build.VERSION.RELEASE}; ${deviceInfo.deviceDisplayName}"
        agent.filter { it == '\t' || it in ' '..'~' }
    }

    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("User-Agent", userAgent).build())
}
