/*
 * Combines OAuth login, fallback registration and game-ID binding into one flow of results.
 * execute emits Loading, then collects the login use case to its last non-loading result; a
 * success with an empty game_id goes on to bind the guest token, while a login error with code 302
 * goes on to registration and then binding. Each sub-use-case is collected fully before the next
 * step starts, so the flow emits Loading and then exactly one outcome.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.response.BindGameIdResponse
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.OAuthType
import com.orhanobut.logger.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

class OAuthLoginAndBindGameIdUseCase {

    /**
     * These are built on first access, so a path that never registers, binds or logs out never
     * constructs those use cases.
     */
    private val loginUseCase by lazy { OAuthLoginUseCase() }
    private val registerUseCase by lazy { OAuthRegisterUseCase() }
    private val bindGameIdUseCase by lazy { BindGameIdUseCase() }
    private val logoutUseCase by lazy { LogoutUseCase() }

    fun execute(
        accessTokenOrIdToken: String,
        guestToken: String = "",
        oAuthType: OAuthType,
        isTakeover: Boolean = false
    ): Flow<Result<Any>> = flow {
        // Start with loading state
        Logger.d("log status Starting OAuth login and binding")
        emit(Result.Loading)

        // Try OAuth login first
        val loginResult =
            loginUseCase.execute(
                account = if (oAuthType == OAuthType.FACEBOOK) accessTokenOrIdToken else "",
                password = if (oAuthType == OAuthType.GOOGLE) accessTokenOrIdToken else "",
                oAuthType = oAuthType
            ).dropWhile { it == Result.Loading }.last()

        Logger.d("log status Login result received")

        if (loginResult is Result.Success) {
            if (loginResult.data != null) {
                val gameId = loginResult.data.user_info.game_id

                // An empty game_id sends the guest token to binding, and the bind result, success
                // or error, becomes this flow's only outcome.
                if (gameId.isEmpty()) {
                    emit(bindGameId(guestToken))
                } else {
                    // With a game_id already present, a takeover or a non-blank guest token logs
                    // the session out and yields error 106 instead of the login success; a
                    // whitespace-only token counts as absent.
                    if (isTakeover || guestToken.isNotBlank()) {
                        logoutUseCase.execute()
                        emit(Result.Error(MegaException(106)))
                    } else {
                        Logger.d("log status Emitting successful login result")
                        emit(loginResult)
                    }
                }
            } else {
                emit(Result.Error(MegaException(-1)))
            }
        } else {

            // Any error other than code 302 is passed on as it is
            if (loginResult is Result.Error && loginResult.exception.code != 302) {
                Logger.d("log status Emitting login error")
                emit(loginResult)
            } else {
                // Fall back to registration when login fails with code 302
                Logger.d("log status Attempting to register")
                val registerResult =
                    registerUseCase.execute(
                        account = if (oAuthType == OAuthType.FACEBOOK) accessTokenOrIdToken else "",
                        password = if (oAuthType == OAuthType.GOOGLE) accessTokenOrIdToken else "",
                        oAuthType = oAuthType
                    ).dropWhile { it == Result.Loading }.last()

                Logger.d("log status Registration result received")

                when (registerResult) {
                    is Result.Error -> {
                        Logger.d("log status Emitting registration error")
                        emit(registerResult)
                    }

                    is Result.Loading -> emit(Result.Error(MegaException(-1)))
                    is Result.Success -> {
                        if (registerResult.data == null) {
                            Logger.d("log status Emitting registration error")
                            emit(Result.Error(MegaException(-1)))
                        } else {
                            Logger.d("log status Binding game ID post-registration")
                            // A new registration that already carries a game_id ends with error
                            // -1, and no binding is attempted.
                            if (registerResult.data.user_info.game_id.isNotEmpty()) return@flow emit(Result.Error(MegaException(-1)))
                            emit(bindGameId(guestToken))
                        }
                    }
                }
            }
        }
    }

    /**
     * Collects the bind flow to its final non-loading result, the same way login and registration
     * are awaited.
     */
    private suspend fun bindGameId(token: String): Result<BindGameIdResponse> {
        return bindGameIdUseCase.execute(guestToken = token).dropWhile { it == Result.Loading }
            .last()
    }
}
