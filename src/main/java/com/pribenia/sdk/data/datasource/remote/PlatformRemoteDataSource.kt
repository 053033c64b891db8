/*
 * Wraps three remote service interfaces so callers can fetch game functions, fetch announcement
 * info and post service reports through one object. Each service comes from a factory lambda that
 * runs on every call, so tests can pass their own services. Only the service report call adds
 * headers, which are built from the token type and token.
 */
package com.pribenia.sdk.data.datasource.remote

import com.pribenia.sdk.data.datasource.remote.service.ApiService
import com.pribenia.sdk.data.datasource.remote.service.HomeApiService
import com.pribenia.sdk.data.datasource.remote.service.NewsApiService
import com.pribenia.sdk.data.model.api.ApiResponse
import com.pribenia.sdk.data.model.api.request.ServiceReportRequest
import com.pribenia.sdk.data.model.api.response.AnnouncementInfoResponse
import com.pribenia.sdk.data.model.api.response.GameFunctionResponse
import com.pribenia.sdk.domain.usecases.login.GetTokenHeaderMapUseCase
import com.pribenia.sdk.presentation.util.TokenType

import retrofit2.Response

/**
 * Each default lambda calls the matching API getter each time a request is made, so this class
 * keeps no service reference of its own.
 */
class PlatformRemoteDataSource(private val getApiService : () -> ApiService = { API.getApiService() },
                                        private val newsApiService : () -> NewsApiService = { API.getNewsApiService() },
                                        private val homeApiService : () -> HomeApiService = { API.getHomeApiService() },
                                        ) {
    // Built on the first postServiceReport call and then reused for every later report.
    private val getTokenHeaderMapUseCase: GetTokenHeaderMapUseCase by lazy { GetTokenHeaderMapUseCase() }

    suspend fun fetchGameFunctions(clientId: String): Response<ApiResponse<GameFunctionResponse>> =
        getApiService().gameFunctions(clientId)

    suspend fun fetchAnnouncementInfo(gameId: String, language: Int): Response<ApiResponse<AnnouncementInfoResponse>> =
        newsApiService().getAnnouncementInfo(gameId, language)

    // The raw Retrofit Response is returned unchanged, so callers must check the HTTP status and
    // the body themselves.
    suspend fun postServiceReport(request : ServiceReportRequest, tokenType : TokenType, token : String) : Response<ApiResponse<String>> =
        homeApiService().postServiceReport(request, getTokenHeaderMapUseCase.execute(tokenType, token))
}
