/*
 * Implements AccountRepository where fetchGuest and fetchRefreshToken never reach a server. Each
 * hands MegaApiFlow a block that builds a Retrofit error response with HTTP code 502 and a short
 * JSON-typed body. Callers collecting those flows therefore get whatever Result MegaApiFlow
 * produces for a failed response. The constructor's data sources are stored, but neither of these
 * two methods calls them, so their outcome depends on the apiFlow instance alone.
 */
package com.pribenia.sdk.data.repositories

import com.pribenia.sdk.data.datasource.local.AccountLocalDataSource
import com.pribenia.sdk.data.datasource.remote.AccountRemoteDataSource
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.datasource.remote.flow.MegaApiFlow
import com.pribenia.sdk.data.model.api.response.BindAccountResponse
import com.pribenia.sdk.data.model.api.response.BindGameIdResponse
import com.pribenia.sdk.data.model.api.response.GuestResponse
import com.pribenia.sdk.data.model.api.response.IsVerifyAccountResponse
import com.pribenia.sdk.data.model.api.response.RefreshTokenResponse
import com.pribenia.sdk.data.model.api.response.SendVerifyEmailResponse
import com.pribenia.sdk.data.model.api.response.UserResponse
import com.pribenia.sdk.data.model.unity.LoginResult
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.TokenType

import kotlinx.coroutines.flow.Flow

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.ResponseBody.Companion.toResponseBody

import retrofit2.Response

/**
 * Every dependency has a default instance, so the class can be built with no arguments. Passing a
 * different MegaApiFlow is the only way to change how the fixed 502 responses below become Result
 * values.
 */
class FakeAccountRepositoryImp(private val remoteSource: AccountRemoteDataSource = AccountRemoteDataSource(),
                               private val localSource: AccountLocalDataSource = AccountLocalDataSource(),
                               private val apiFlow: MegaApiFlow = MegaApiFlow()): AccountRepository {
    override suspend fun fetchRegister(
        type: OAuthType,
        clientId: String,
        account: String,
        password: String,
        tokenType: TokenType,
        token: String
    ): Flow<Result<UserResponse>> {
        return apiFlow.apiFlow {
            TODO("Not yet implemented")
        }
    }

    override suspend fun fetchLogin(
        type: OAuthType,
        clientId: String,
        account: String,
        password: String,
        tokenType: TokenType,
        token: String
    ): Flow<Result<UserResponse>> {
        TODO("Not yet implemented")
    }

    override suspend fun fetchBindAccount(
        type: OAuthType,
        clientId: String,
        account: String,
        password: String
    ): Flow<Result<BindAccountResponse>> {
        TODO("Not yet implemented")
    }

    override suspend fun fetchDeleteAccount(user_id: String) {
        TODO("Not yet implemented")
    }

    override suspend fun fetchOAuthLogin(
        type: OAuthType,
        clientId: String,
        account: String,
        password: String
    ): Flow<Result<UserResponse>> {
        TODO("Not yet implemented")
    }

    override suspend fun fetchOAuthRegister(
        type: OAuthType,
        clientId: String,
        account: String,
        password: String
    ): Flow<Result<UserResponse>> {
        TODO("Not yet implemented")
    }

    override suspend fun fetchBindGameId(guestToken: String): Flow<Result<BindGameIdResponse>> {
        TODO("Not yet implemented")
    }

    override suspend fun fetchSendVerifyEmail(
        email: String,
        language: Int,
        platform: Int,
        tokenType: TokenType,
        token: String
    ): Flow<Result<SendVerifyEmailResponse>> {
        TODO("Not yet implemented")
    }

    override suspend fun fetchResetPassword(
        verifyCode: String,
        password: String,
        tokenType: TokenType,
        token: String
    ): Flow<Result<String>> {
        TODO("Not yet implemented")
    }

    override suspend fun fetchGuest(
        clientId: String,
        tokenType: TokenType,
        token: String
    ): Flow<Result<GuestResponse>> {
        // The block makes no request. Response.error builds an unsuccessful Retrofit response
        // whose code() is 502 and whose errorBody() holds the text "Bad Gateway" with media type
        // application/json. The resulting flow therefore always follows MegaApiFlow's path for a
        // non-2xx response.
        return apiFlow.apiFlow {
            Response.error(502, "Bad Gateway".toResponseBody("application/json".toMediaTypeOrNull()))
        }
    }

    override suspend fun fetchDeactivate(): Flow<Result<String>> {
        TODO("Not yet implemented")
    }

    override suspend fun fetchCheckToken(): Flow<Result<IsVerifyAccountResponse>> {
        TODO("Not yet implemented")
    }

    override suspend fun fetchRefreshToken(refreshToken: String): Flow<Result<RefreshTokenResponse>> {
        // This returns the same 502 error response as fetchGuest, but it passes false as apiFlow's
        // first argument while fetchGuest uses the default. The two calls can therefore be handled
        // differently inside MegaApiFlow, even though the response they wrap is identical.
        return apiFlow.apiFlow(false) {
            Response.error(502, "Bad Gateway".toResponseBody("application/json".toMediaTypeOrNull()))
        }
    }

    override fun saveLoginResult(loginResult: LoginResult) {
        TODO("Not yet implemented")
    }

    override fun getLoginResult(): LoginResult {
        TODO("Not yet implemented")
    }

    override fun logout() {
        TODO("Not yet implemented")
    }

    override fun getUserEmail(): String {
        TODO("Not yet implemented")
    }

    override fun saveUserEmail(email: String) {
        TODO("Not yet implemented")
    }
}
