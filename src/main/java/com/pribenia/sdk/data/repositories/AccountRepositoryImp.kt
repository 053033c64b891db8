/*
 * Maps each AccountRepository call onto AccountRemoteDataSource. The arguments are packed into the
 * matching request class, and the remote call is passed as a lambda to apiFlow, whose flow is what
 * callers collect. All three collaborators are constructor defaults, so they can be swapped out
 * without other changes. The local methods delegate straight to AccountLocalDataSource and keep no
 * copy here, so each read reflects the latest save or logout.
 */
package com.pribenia.sdk.data.repositories

import com.pribenia.sdk.data.datasource.local.AccountLocalDataSource
import com.pribenia.sdk.data.datasource.remote.AccountRemoteDataSource
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.datasource.remote.flow.MegaApiFlow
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
import com.pribenia.sdk.data.model.unity.LoginResult
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.TokenType

import kotlinx.coroutines.flow.Flow

/**
 * Remote calls go through [MegaApiFlow] (token refresh and retry included, except for the refresh
 * itself); the login result and saved e-mail live in [AccountLocalDataSource].
 */
class AccountRepositoryImp(private val remoteSource: AccountRemoteDataSource = AccountRemoteDataSource(),
                           private val localSource: AccountLocalDataSource = AccountLocalDataSource(),
                           private val apiFlow: MegaApiFlow = MegaApiFlow()): AccountRepository {
    /**
     * RegisterRequest is built positionally as auth_kind (type.id), client_id, account, password.
     * The captcha type and token go to the remote source separately.
     */
    override suspend fun fetchRegister(
        type: OAuthType,
        clientId: String,
        account: String,
        password: String,
        tokenType: TokenType,
        token: String
    ): Flow<Result<UserResponse>> = apiFlow.apiFlow {
        remoteSource.fetchRegister(RegisterRequest(type.id, clientId, account, password), tokenType, token)
    }

    override suspend fun fetchLogin(
        oAuthType: OAuthType,
        clientID: String,
        account: String,
        password: String,
        tokenType: TokenType,
        token: String
    ): Flow<Result<UserResponse>> = apiFlow.apiFlow {
        remoteSource.fetchLogin(LoginRequest(oAuthType.id, clientID, account, password), tokenType, token)
    }

    /**
     * Reuses LoginRequest as the bind body, and unlike login it passes no captcha pair.
     */
    override suspend fun fetchBindAccount(
        loginType: OAuthType,
        clientID: String,
        account: String,
        password: String
    ): Flow<Result<BindAccountResponse>> = apiFlow.apiFlow {
        remoteSource.fetchBindAccount(LoginRequest(loginType.id, clientID, account, password))
    }

    /**
     * Calls the remote source directly, outside apiFlow. This call therefore gets no Loading or
     * Result stages and no token refresh or retry, and any value the remote call returns is
     * dropped.
     */
    override suspend fun fetchDeleteAccount(user_id: String) {
        remoteSource.fetchDeleteAccount(DeleteRequest(user_id))
    }

    /**
     * Takes no captcha pair; the OAuth kind is carried only by type.id.
     */
    override suspend fun fetchOAuthLogin(
        type: OAuthType,
        clientId: String,
        account: String,
        password: String
    ): Flow<Result<UserResponse>> = apiFlow.apiFlow {
        remoteSource.fetchOAuthLogin(LoginRequest(type.id, clientId, account, password))
    }

    /**
     * Mirrors fetchOAuthLogin, but builds a RegisterRequest instead.
     */
    override suspend fun fetchOAuthRegister(
        type: OAuthType,
        clientId: String,
        account: String,
        password: String
    ): Flow<Result<UserResponse>> = apiFlow.apiFlow {
        remoteSource.fetchOAuthRegister(RegisterRequest(type.id, clientId, account, password))
    }

    /**
     * guestToken is passed by name into BindGameIdRequest as guest_token.
     */
    override suspend fun fetchBindGameId(guestToken: String): Flow<Result<BindGameIdResponse>> = apiFlow.apiFlow {
        remoteSource.fetchBindGameId(BindGameIdRequest(guest_token = guestToken))
    }

    /**
     * SendVerifyEmailRequest takes email, language and platform in that positional order.
     */
    override suspend fun fetchSendVerifyEmail(
        email: String,
        language: Int,
        platform: Int,
        tokenType: TokenType,
        token: String
    ): Flow<Result<SendVerifyEmailResponse>> = apiFlow.apiFlow {
        remoteSource.fetchVerifyEmail(SendVerifyEmailRequest(email, language, platform), tokenType, token)
    }

    /**
     * password is the first positional field, and verifyCode is passed by name as verify_code.
     */
    override suspend fun fetchResetPassword(
        verifyCode: String,
        password: String,
        tokenType: TokenType,
        token: String
    ): Flow<Result<String>> = apiFlow.apiFlow {
        remoteSource.fetchResetPassword(ResetPasswordRequest(password, verify_code = verifyCode), tokenType, token)
    }

    /**
     * No body is built here; clientId ends up in the guest endpoint's query string.
     */
    override suspend fun fetchGuest(
        clientId: String,
        tokenType: TokenType,
        token: String
    ): Flow<Result<GuestResponse>> = apiFlow.apiFlow {
        remoteSource.fetchGuestAccount(clientId, tokenType, token)
    }

    override suspend fun fetchDeactivate(): Flow<Result<String>> = apiFlow.apiFlow {
        remoteSource.fetchDeactivate()
    }

    override suspend fun fetchCheckToken(): Flow<Result<IsVerifyAccountResponse>> = apiFlow.apiFlow {
        remoteSource.fetchCheckToken()
    }

    /**
     * Passing false stops apiFlow from answering a token error here with another refresh, which
     * would start a refresh from inside a refresh.
     */
    override suspend fun fetchRefreshToken(refreshToken: String): Flow<Result<RefreshTokenResponse>> =
        apiFlow.apiFlow(false) {
            remoteSource.fetchRefreshToken(refreshToken)
        }

    /**
     * Delegates directly to the local source; the repository keeps no copy of the login.
     */
    override fun saveLoginResult(loginResult: LoginResult) = localSource.saveLoginResult(loginResult)

    /**
     * Read from the local source on every call, so it reflects any save or logout made since the
     * last read.
     */
    override fun getLoginResult(): LoginResult? = localSource.getLoginResult()

    /**
     * Clears only the local login and sends no request to the server; the deactivate and delete
     * calls are separate.
     */
    override fun logout() = localSource.logout()

    override fun getUserEmail(): String = localSource.getUserEmail()

    /**
     * Goes straight to the local source, paired with getUserEmail.
     */
    override fun saveUserEmail(email: String) = localSource.saveUserEmail(email)
}
