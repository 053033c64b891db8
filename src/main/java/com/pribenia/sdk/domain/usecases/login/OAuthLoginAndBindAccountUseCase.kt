/*
 * Turns an OAuth token into either a direct account bind or an OAuth login or registration
 * followed by a game-id bind, and exposes the outcome as a flow that emits Loading and then one
 * final Result. Each private helper collects another use case's flow, skips its leading Loading
 * items and keeps only the last emission, so the steps run one after another inside the outer
 * flow. On the Guest/Takeover path the stored login result is read before login and saved back on
 * the failures routed through onNoAccountBindFail, while failures from the register branch return
 * without that save.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.response.BindAccountResponse
import com.pribenia.sdk.data.model.api.response.BindGameIdResponse
import com.pribenia.sdk.data.model.api.response.UserResponse
import com.pribenia.sdk.data.model.unity.LoginResult
import com.pribenia.sdk.domain.usecases.member.BindAccountUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.member.root.MemberStatus
import com.pribenia.sdk.presentation.util.OAuthType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

internal class OAuthLoginAndBindAccountUseCase {

    /**
     * The dependencies are created lazily, on first use, so a logged-in bind never builds the
     * login, register or game-id use cases.
     */
    private val getLoginResultUseCase: GetLoginResultUseCase by lazy {
        GetLoginResultUseCase()
    }
    private val saveLoginResultUseCase: SaveLoginResultUseCase by lazy {
        SaveLoginResultUseCase()
    }
    private val bindAccountUseCase: BindAccountUseCase by lazy {
        BindAccountUseCase()
    }
    private val registerUseCase: OAuthRegisterUseCase by lazy {
        OAuthRegisterUseCase()
    }
    private val loginUseCase: OAuthLoginUseCase by lazy {
        OAuthLoginUseCase()
    }
    private val bindGameIdUseCase: BindGameIdUseCase by lazy {
        BindGameIdUseCase()
    }

    fun execute(
        memberStatus: MemberStatus,
        accessTokenOrIdToken: String,
        oAuthType: OAuthType
    ): Flow<Result<Any?>> = flow {
        emit(Result.Loading)

        /**
         * 已登入的狀態直接綁定帳號
         * Guest/Takeover 需先以 OAuth 登入或註冊再綁定 game id
         * 所以需要將兩種狀態分開處理
         */
        val result = when (memberStatus) {
            is MemberStatus.LoggedIn -> bindAccount(accessTokenOrIdToken, oAuthType)

            MemberStatus.Guest, MemberStatus.Takeover -> {
                val unityLoginResult = getLoginResultUseCase.execute()
                // If no login result is stored, an empty guest token is passed on unchanged to the
                // later game-id bind.
                val token: String = unityLoginResult?.token ?: ""
                processNoAccountBind(accessTokenOrIdToken, token, oAuthType)
            }
        }

        emit(result)
    }

    private suspend fun processNoAccountBind(
        token: String,
        guestToken: String,
        oAuthType: OAuthType
    ): Result<*> {

        // This is read before login runs, so the value held at this point is what
        // onNoAccountBindFail saves back on failure.
        val savedLoginResult = getLoginResultUseCase.execute()

        // An Error from login is taken as the cue to register with the same token rather than to
        // fail.
        when (val loginResult = login(token, oAuthType)) {
            is Result.Error -> return registerAndBindGameId(token, guestToken, oAuthType)

            is Result.Success<*> -> {

                val loginResponse = loginResult.data
                    ?: return onNoAccountBindFail(
                        savedLoginResult,
                        MegaException(99995)
                    )
                // The cast assumes the success data is a UserResponse; any other type throws
                // ClassCastException here.
                val gameId = (loginResponse as UserResponse).user_info.game_id

                // A non-blank game_id on the logged-in user stops the flow with code 106 instead
                // of binding the guest token.
                if (gameId.isNotBlank()) {
                    return onNoAccountBindFail(
                        savedLoginResult,
                        MegaException(106)
                    )
                } else {
                    // Only an Error is remapped to 99995 after restoring the saved result; a
                    // Success, or a Loading that survived as the last item, is returned as is.
                    when (val bindGameIdResult = bindGameId(guestToken)) {
                        is Result.Error -> return onNoAccountBindFail(
                            savedLoginResult,
                            MegaException(99995)
                        )

                        else -> return bindGameIdResult
                    }
                }
            }

            else -> return onNoAccountBindFail(
                savedLoginResult,
                MegaException(99995)
            )
        }
    }

    /**
     * The save happens only for a non-null result, and the method always returns an Error carrying
     * the given exception.
     */
    private fun onNoAccountBindFail(
        loginResult: LoginResult?,
        exception: MegaException
    ): Result.Error {
        loginResult?.let { saveLoginResultUseCase.execute(it) }
        return Result.Error(exception)
    }

    private suspend fun registerAndBindGameId(
        token: String,
        guestToken: String,
        oAuthType: OAuthType
    ): Result<*> {

        when (val registerResult = register(token, oAuthType)) {
            is Result.Error -> return registerResult
            // Leading Loading items are already dropped, so Loading arrives here only when it
            // follows a non-Loading item as the flow's last emission.
            Result.Loading -> return Result.Error(MegaException(9999))
            is Result.Success<*> -> {

                // Null data, or a user whose game_id is non-empty, ends with code -1 and no
                // game-id bind.
                if (
                    registerResult.data == null ||
                    (registerResult.data as UserResponse)
                        .user_info.game_id.isNotEmpty()
                ) return Result.Error(MegaException(-1))

                return bindGameId(guestToken)
            }
        }
    }

    /**
     * The last() call suspends until the upstream flow completes, and throws
     * NoSuchElementException if every item was Loading or nothing was emitted.
     */
    private suspend fun bindGameId(token: String): Result<BindGameIdResponse> {
        return bindGameIdUseCase.execute(token)
            .dropWhile { it is Result.Loading }
            .last()
    }

    private suspend fun login(
        token: String,
        oAuthType: OAuthType
    ): Result<UserResponse> {
        // The one token goes into account for Facebook and into password for Google; for example,
        // GOOGLE with token "abc" sends account "" and password "abc", and any other type sends
        // both empty.
        val facebookToken =
            if (oAuthType == OAuthType.FACEBOOK) token else ""
        val googleToken =
            if (oAuthType == OAuthType.GOOGLE) token else ""

        return loginUseCase.execute(
            account = facebookToken,
            password = googleToken,
            oAuthType = oAuthType
        )
            .dropWhile { it is Result.Loading }
            .last()
    }

    private suspend fun register(
        token: String,
        oAuthType: OAuthType
    ): Result<UserResponse> {
        // The token is routed by provider exactly as in login.
        val fbToken = if (oAuthType == OAuthType.FACEBOOK) token else ""
        val ggToken = if (oAuthType == OAuthType.GOOGLE) token else ""

        return registerUseCase.execute(
            account = fbToken,
            password = ggToken,
            oAuthType = oAuthType
        )
            .dropWhile { it is Result.Loading }
            .last()
    }

    private suspend fun bindAccount(
        token: String,
        oAuthType: OAuthType
    ): Result<BindAccountResponse> {
        // The token is routed the same way here, but the bind runs for an already logged-in
        // member.
        val fbToken = if (oAuthType == OAuthType.FACEBOOK) token else ""
        val ggToken = if (oAuthType == OAuthType.GOOGLE) token else ""

        return bindAccountUseCase.execute(
            account = fbToken,
            password = ggToken,
            oAuthType = oAuthType
        )
            .dropWhile { it is Result.Loading }
            .last()
    }
}
