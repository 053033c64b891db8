/*
 * Sends create-order requests through a RechargeApiService obtained anew from getApiService on
 * each call, by default a fresh client from API, and returns the raw Response.
 */
package com.pribenia.sdk.data.datasource.remote

import com.pribenia.sdk.data.datasource.remote.service.RechargeApiService
import com.pribenia.sdk.data.model.api.ApiResponse
import com.pribenia.sdk.data.model.api.request.CreateOrderRequest
import retrofit2.Response

class IAPRemoteDataSource (
    private val getApiService: () -> RechargeApiService = { API.getRechargeApiService() }
) {
    suspend fun fetchCreateOrder(body: CreateOrderRequest): Response<ApiResponse<String>> {
        return getApiService().createOrder(body)
    }
}
