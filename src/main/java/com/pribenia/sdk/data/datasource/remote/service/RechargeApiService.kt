/*
 * Declares order creation on the recharge host: CreateOrderRequest is posted as JSON, and the
 * reply's payload is a plain string.
 */
package com.pribenia.sdk.data.datasource.remote.service

import com.pribenia.sdk.data.model.api.ApiResponse
import com.pribenia.sdk.data.model.api.request.CreateOrderRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Recharge host (Config.apiConfig.recharge_host).
 */
interface RechargeApiService {
    @POST("api/order")
    suspend fun createOrder(@Body body: CreateOrderRequest): Response<ApiResponse<String>>
}
