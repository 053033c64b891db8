/*
 * Logs a user in and, for accounts with no game id yet, binds one using the guest token, returning
 * the outcome as one flow. The flow emits Loading, then waits for each inner use case's last
 * result, so callers get one final Result. A login Error ends the flow, and an account that
 * already has a game id either returns the login result or, on takeover, logs out and reports
 * error 106.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.response.UserResponse
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.TokenType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

class MegaLoginAndBindGameIdUseCase {

    private val loginUseCase by lazy { LoginUseCase() }
    private val bindGameIdUseCase by lazy { BindGameIdUseCase() }
    private val logoutUseCase by lazy { LogoutUseCase() }

    suspend fun execute(
        account: String,
        password: String,
        token: String,
        guestToken: String = "",
        tokenType: TokenType,
        isTakeover: Boolean = false,
        oAuthType: OAuthType,
    ): Flow<Result<Any?>> =
        flow {
            emit(Result.Loading)

            val loginResult = loginUseCase.execute(account, password, token, tokenType, oAuthType)
                .dropWhile { it == Result.Loading }
                .last()

            if (loginResult is Result.Error) {
                emit(loginResult)
                return@flow
            }

            // Any result that is not an Error is treated as Success here.
            val success = loginResult as Result.Success<UserResponse?>
            // A null user, null user_info or empty game_id all count as not upgraded, so binding
            // proceeds.
            val isUserUpgraded = !success.data?.user_info?.game_id.isNullOrEmpty()
            if (isUserUpgraded) {
                if (isTakeover) {
                    logoutUseCase.execute()
                    emit(Result.Error(MegaException(106)))
                } else {
                    emit(loginResult)
                }
                return@flow
            }

            //userIsNotUpgraded: We have to upgrade to the user!
            val bindResult = bindGameIdUseCase.execute(guestToken)
                .dropWhile { it == Result.Loading }
                .last()

            emit(bindResult)
        }
}
