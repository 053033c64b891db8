package com.pribenia.sdk.data.datasource.remote.interceptor

import com.pribenia.sdk.data.datasource.local.AccountLocalDataSource
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored login token as "Authorization: Bearer <token>". The token is read on every
 * request, so a retry after a refresh carries the new one.
 */
class TokenInterceptor : Interceptor {
    private val localSource by lazy { AccountLocalDataSource() }

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = localSource.getLoginResult()?.token
        val request = if (token.isNullOrBlank()) {
            chain.request()
        } else {
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        }
        return chain.proceed(request)
    }
}
