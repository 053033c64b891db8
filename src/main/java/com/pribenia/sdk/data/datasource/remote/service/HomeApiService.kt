/*
 * Declares the one service-report call. The caller supplies both the body and the captcha header
 * map, and gets back the raw Retrofit Response with a string payload.
 */
package com.pribenia.sdk.data.datasource.remote.service

import com.pribenia.sdk.data.model.api.ApiResponse
import com.pribenia.sdk.data.model.api.request.ServiceReportRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * Service host (Config.apiConfig.serviceHost); headers is the captcha token map.
 */
interface HomeApiService {
    @POST("api/service/report")
    suspend fun postServiceReport(@Body request: ServiceReportRequest, @HeaderMap headers: Map<String, String>): Response<ApiResponse<String>>
}
