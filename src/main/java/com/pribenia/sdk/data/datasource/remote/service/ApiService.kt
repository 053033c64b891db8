/*
 * Declares the Retrofit endpoints of the login host for accounts, OAuth, e-mail codes, tokens and
 * game functions. Each is a suspend call that returns the raw Retrofit Response around
 * ApiResponse, so an HTTP error status comes back as a value the caller must inspect rather than
 * as an exception. Only the guest, register, login, verify-code and password-reset calls take the
 * header map; every other call sends no captcha tokens.
 */
package com.pribenia.sdk.data.datasource.remote.service

import com.pribenia.sdk.data.model.api.ApiResponse
import com.pribenia.sdk.data.model.api.request.BindGameIdRequest
import com.pribenia.sdk.data.model.api.request.DeleteRequest
import com.pribenia.sdk.data.model.api.request.LoginRequest
import com.pribenia.sdk.data.model.api.request.RegisterRequest
import com.pribenia.sdk.data.model.api.request.ResetPasswordRequest
import com.pribenia.sdk.data.model.api.request.SendVerifyEmailRequest
import com.pribenia.sdk.data.model.api.response.BindAccountResponse
import com.pribenia.sdk.data.model.api.response.BindGameIdResponse
import com.pribenia.sdk.data.model.api.response.GameFunctionResponse
import com.pribenia.sdk.data.model.api.response.GuestResponse
import com.pribenia.sdk.data.model.api.response.IsVerifyAccountResponse
import com.pribenia.sdk.data.model.api.response.RefreshTokenResponse
import com.pribenia.sdk.data.model.api.response.SendVerifyEmailResponse
import com.pribenia.sdk.data.model.api.response.UserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Login host (Config.apiConfig.host). Paths are relative, so the host must end with '/'.
 * headers is the captcha token map from GetTokenHeaderMapUseCase; the login token itself is added
 * by TokenInterceptor.
 */
interface ApiService {
    /**
     * POST with no body: the client id goes in the query string, while register and login carry
     * client_id inside their JSON body.
     */
    @POST("api/account/guest")
    suspend fun getGuestAccount(@Query("client_id") clientId: String, @HeaderMap headers: Map<String, String>): Response<ApiResponse<GuestResponse>>

    @POST("api/account/register")
    suspend fun register(@HeaderMap headers: Map<String, String>, @Body body: RegisterRequest): Response<ApiResponse<UserResponse>>

    @POST("api/account/login")
    suspend fun login(@HeaderMap headers: Map<String, String>, @Body body: LoginRequest): Response<ApiResponse<UserResponse>>

    /**
     * The bind body is the same LoginRequest that login sends, but this call takes no captcha
     * headers.
     */
    @POST("api/account/bind")
    suspend fun bindAccount(@Body body: LoginRequest): Response<ApiResponse<BindAccountResponse>>

    @POST("api/account/deactivate")
    suspend fun deactivate(): Response<ApiResponse<String>>

    @HTTP(method = "DELETE", path = "api/account", hasBody = true)
    suspend fun deleteAccount(@Body body: DeleteRequest): Response<ApiResponse<String>>

    @POST("api/account/game-id")
    suspend fun bindGameId(@Body body: BindGameIdRequest): Response<ApiResponse<BindGameIdResponse>>

    /**
     * Takes no parameters, so the request holds nothing beyond what the interceptors add.
     */
    @GET("api/account/verify")
    suspend fun isVerifyAccount(): Response<ApiResponse<IsVerifyAccountResponse>>

    @POST("api/oauth/login")
    suspend fun oAuthLogin(@Body body: LoginRequest): Response<ApiResponse<UserResponse>>

    @POST("api/oauth/register")
    suspend fun oAuthRegister(@Body body: RegisterRequest): Response<ApiResponse<UserResponse>>

    @POST("api/email/verify-code")
    suspend fun sendVerifyEmail(@HeaderMap headers: Map<String, String>, @Body body: SendVerifyEmailRequest): Response<ApiResponse<SendVerifyEmailResponse>>

    /**
     * Form-encoded rather than JSON: the token travels as the single refresh_token field.
     */
    @FormUrlEncoded
    @POST("api/token/refresh")
    suspend fun refreshToken(@Field("refresh_token") refreshToken: String): Response<ApiResponse<RefreshTokenResponse>>

    @POST("api/account/password/reset")
    suspend fun resetPassword(@HeaderMap headers: Map<String, String>, @Body body: ResetPasswordRequest): Response<ApiResponse<String>>

    /**
     * A GET keyed only by client_id in the query string.
     */
    @GET("api/game/functions")
    suspend fun gameFunctions(@Query("client_id") clientId: String): Response<ApiResponse<GameFunctionResponse>>
}
