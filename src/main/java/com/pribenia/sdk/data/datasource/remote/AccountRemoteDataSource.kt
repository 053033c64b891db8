/*
 * Sends account-related requests through ApiService and returns the raw Retrofit Response, leaving
 * status and body handling to callers. The service comes from the getApiService function, which is
 * called anew for every request. By default that builds a fresh client through API, and another
 * factory can be passed in. Requests that take a tokenType and token add a header map built by
 * GetTokenHeaderMapUseCase; the others pass no such map.
 */
package com.pribenia.sdk.data.datasource.remote

import com.pribenia.sdk.data.datasource.remote.service.ApiService
import com.pribenia.sdk.data.model.api.ApiResponse
import com.pribenia.sdk.data.model.api.request.BindGameIdRequest
import com.pribenia.sdk.data.model.api.request.DeleteRequest
import com.pribenia.sdk.data.model.api.request.LoginRequest
import com.pribenia.sdk.data.model.api.request.RegisterRequest
import com.pribenia.sdk.data.model.api.request.ResetPasswordRequest
import com.pribenia.sdk.data.model.api.request.SendVerifyEmailRequest
import com.pribenia.sdk.data.model.api.response.BindAccountResponse
import com.pribenia.sdk.data.model.api.response.BindGameIdResponse
import com.pribenia.sdk.data.model.api.response.GuestResponse
import com.pribenia.sdk.data.model.api.response.IsVerifyAccountResponse
import com.pribenia.sdk.data.model.api.response.RefreshTokenResponse
import com.pribenia.sdk.data.model.api.response.SendVerifyEmailResponse
import com.pribenia.sdk.data.model.api.response.UserResponse
import com.pribenia.sdk.domain.usecases.login.GetTokenHeaderMapUseCase
import com.pribenia.sdk.presentation.util.TokenType
import retrofit2.Response

class AccountRemoteDataSource (
    private val getApiService: () -> ApiService = { API.getApiService() }
) {
    // Created on the first request that needs token headers and reused for every later one.
    private val getTokenHeaderMapUseCase: GetTokenHeaderMapUseCase by lazy {
        GetTokenHeaderMapUseCase()
    }

    // Passes clientId and the header map, and no request object.
    suspend fun fetchGuestAccount(clientId: String, tokenType: TokenType, token: String): Response<ApiResponse<GuestResponse>> {
        return getApiService().getGuestAccount(
            clientId,
            getTokenHeaderMapUseCase.execute(tokenType, token)
        )
    }

    suspend fun fetchRegister(body: RegisterRequest, tokenType: TokenType, token: String): Response<ApiResponse<UserResponse>> {
        return getApiService().register(getTokenHeaderMapUseCase.execute(tokenType, token), body)
    }

    suspend fun fetchLogin(body: LoginRequest, tokenType: TokenType, token: String): Response<ApiResponse<UserResponse>> {
        return getApiService().login(getTokenHeaderMapUseCase.execute(tokenType, token), body)
    }

    // Takes no tokenType or token, so no header map from GetTokenHeaderMapUseCase is passed; only
    // the client's own interceptors touch the headers.
    suspend fun fetchBindAccount(body: LoginRequest): Response<ApiResponse<BindAccountResponse>> {
        return getApiService().bindAccount(body)
    }

    suspend fun fetchDeactivate(): Response<ApiResponse<String>> {
        return getApiService().deactivate()
    }

    suspend fun fetchDeleteAccount(body: DeleteRequest): Response<ApiResponse<String>> {
        return getApiService().deleteAccount(body)
    }

    suspend fun fetchBindGameId(body: BindGameIdRequest): Response<ApiResponse<BindGameIdResponse>> {
        return getApiService().bindGameId(body)
    }

    suspend fun fetchCheckToken(): Response<ApiResponse<IsVerifyAccountResponse>> {
        return getApiService().isVerifyAccount()
    }

    suspend fun fetchOAuthLogin(body: LoginRequest): Response<ApiResponse<UserResponse>> {
        return getApiService().oAuthLogin(body)
    }

    suspend fun fetchOAuthRegister(body: RegisterRequest): Response<ApiResponse<UserResponse>> {
        return getApiService().oAuthRegister(body)
    }

    suspend fun fetchVerifyEmail(body: SendVerifyEmailRequest, tokenType: TokenType, token: String): Response<ApiResponse<SendVerifyEmailResponse>> {
        return getApiService().sendVerifyEmail(getTokenHeaderMapUseCase.execute(tokenType, token), body)
    }

    // The refresh token is passed straight to ApiService.refreshToken, with no header map.
    suspend fun fetchRefreshToken(refreshToken: String): Response<ApiResponse<RefreshTokenResponse>> {
        return getApiService().refreshToken(refreshToken)
    }

    // Like register and login, this builds the header map from tokenType and token on each call,
    // so a changed token is picked up without recreating this class.
    suspend fun fetchResetPassword(body: ResetPasswordRequest, tokenType: TokenType, token: String): Response<ApiResponse<String>> {
        return getApiService().resetPassword(getTokenHeaderMapUseCase.execute(tokenType, token), body)
    }

}
