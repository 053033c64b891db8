/*
 * Splits account work into suspend fetch methods, one for each login-host call, and plain methods
 * over the stored login and saved e-mail. Those plain methods need no coroutine, so UI and
 * interceptors can call them directly.
 */
package com.pribenia.sdk.data.repositories

import com.pribenia.sdk.data.datasource.remote.Result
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
 * Account requests (each a flow of Loading, then one Success or Error) and the stored login.
 * tokenType/token are the captcha provider and its token.
 */
interface AccountRepository {
    /**
     * type selects the request's auth kind, and the captcha pair travels beside the body, not
     * inside it.
     */
    suspend fun fetchRegister(type: OAuthType, clientId: String, account: String, password: String, tokenType: TokenType, token: String): Flow<Result<UserResponse>>

    suspend fun fetchLogin(oAuthType: OAuthType, clientID: String, account: String, password: String, tokenType: TokenType, token: String): Flow<Result<UserResponse>>

    suspend fun fetchBindAccount(loginType: OAuthType, clientID: String, account: String, password: String): Flow<Result<BindAccountResponse>>

    /**
     * Returns Unit instead of a flow, so the caller gets no Loading stage and no Result for this
     * call.
     */
    suspend fun fetchDeleteAccount(user_id: String)

    /**
     * Takes no captcha pair, unlike fetchLogin.
     */
    suspend fun fetchOAuthLogin(type: OAuthType, clientId: String, account: String, password: String): Flow<Result<UserResponse>>

    suspend fun fetchOAuthRegister(type: OAuthType, clientId: String, account: String, password: String): Flow<Result<UserResponse>>

    suspend fun fetchBindGameId(guestToken: String): Flow<Result<BindGameIdResponse>>

    suspend fun fetchSendVerifyEmail(email: String, language: Int, platform: Int, tokenType: TokenType, token: String): Flow<Result<SendVerifyEmailResponse>>

    suspend fun fetchResetPassword(verifyCode: String, password: String, tokenType: TokenType, token: String): Flow<Result<String>>

    /**
     * The guest request needs a captcha pair too, just like register and login.
     */
    suspend fun fetchGuest(clientId: String, tokenType: TokenType, token: String): Flow<Result<GuestResponse>>

    /**
     * Takes no arguments, so the request identifies its account only through its headers.
     */
    suspend fun fetchDeactivate(): Flow<Result<String>>

    suspend fun fetchCheckToken(): Flow<Result<IsVerifyAccountResponse>>

    /** Must not itself refresh on a token error. */
    suspend fun fetchRefreshToken(refreshToken: String): Flow<Result<RefreshTokenResponse>>

    /**
     * Saves the login that getLoginResult returns later.
     */
    fun saveLoginResult(loginResult: LoginResult)

    /**
     * Null means there is no login. MegaSDK answers that case with 1008 when buying and with 1003
     * after a refresh.
     */
    fun getLoginResult(): LoginResult?

    fun logout()

    /**
     * Non-null by signature, so callers need no null check.
     */
    fun getUserEmail(): String

    fun saveUserEmail(email: String)
}
