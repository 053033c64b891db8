/*
 * Builds Retrofit service proxies for four hosts read from Config.apiConfig, each using
 * JSON.ignoreJson as the converter for application/json bodies. Every getter call creates a new
 * OkHttpClient and Retrofit instance. A caller that keeps a returned service reuses one client,
 * while repeated getter calls build new ones.
 */
package com.pribenia.sdk.data.datasource.remote

import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.pribenia.sdk.SDKManager
import com.pribenia.sdk.config.Config
import com.pribenia.sdk.config.JSON
import com.pribenia.sdk.data.datasource.remote.interceptor.RobustUserAgentInterceptor
import com.pribenia.sdk.data.datasource.remote.interceptor.TokenInterceptor
import com.pribenia.sdk.data.datasource.remote.service.ApiService
import com.pribenia.sdk.data.datasource.remote.service.HomeApiService
import com.pribenia.sdk.data.datasource.remote.service.NewsApiService
import com.pribenia.sdk.data.datasource.remote.service.RechargeApiService
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

object API {

    /**
     * Interceptors are added in the order given, so RobustUserAgentInterceptor runs before
     * TokenInterceptor on each request. The call timeout bounds the whole call at 30 seconds, and
     * the read timeout bounds each socket read.
     */
    private fun createOkHttpClient(vararg interceptors: Interceptor): OkHttpClient {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY
        val builder = OkHttpClient.Builder()
            interceptors.forEach {
                builder.addInterceptor(it)
            }
            builder.callTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
        return builder.build()
    }

    /**
     * Retrofit.Builder checks baseUrl and throws if it cannot be parsed, or if it has a path that
     * does not end with a slash.
     */
    private fun createRetrofitClient(baseUrl: String, vararg interceptors: Interceptor): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(
                JSON.ignoreJson.asConverterFactory(
                    "application/json".toMediaType()
                )
            )
            .client(
                createOkHttpClient(*interceptors)
            )
            .build()
    }

    /**
     * Each service getter passes SDKManager.safeContext to the user-agent interceptor and differs
     * from the others only in host and service interface.
     */
    fun getApiService(): ApiService {
        return createRetrofitClient(Config.apiConfig.host, RobustUserAgentInterceptor(SDKManager.safeContext), TokenInterceptor())
            .create(ApiService::class.java)
    }

    fun getRechargeApiService(): RechargeApiService {
        return createRetrofitClient(Config.apiConfig.recharge_host, RobustUserAgentInterceptor(SDKManager.safeContext), TokenInterceptor())
            .create(RechargeApiService::class.java)
    }

    fun getNewsApiService(): NewsApiService {
        return createRetrofitClient(Config.apiConfig.publishHost, RobustUserAgentInterceptor(SDKManager.safeContext), TokenInterceptor())
            .create(NewsApiService::class.java)
    }

    fun getHomeApiService(): HomeApiService {
        return createRetrofitClient(Config.apiConfig.serviceHost, RobustUserAgentInterceptor(SDKManager.safeContext), TokenInterceptor())
            .create(HomeApiService::class.java)
    }
}
