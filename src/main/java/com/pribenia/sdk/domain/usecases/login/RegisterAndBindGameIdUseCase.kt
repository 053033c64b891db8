/*
 * Registers an account and then binds the game id, reporting progress as one flow of Result
 * values. It emits Loading first, reads the stored login result, and then runs registration and
 * binding in sequence, each collected to its final non-Loading value. A registration error ends
 * the flow with that error. A binding error triggers a rollback based on whether the earlier login
 * was a guest.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.response.BindGameIdResponse
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.TokenType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

class RegisterAndBindGameIdUseCase {
    private val loginResultUseCase by lazy { GetLoginResultUseCase() }
    private val registerUseCase by lazy { RegisterUseCase() }
    private val bindGameIdUseCase by lazy { BindGameIdUseCase() }
    private val logoutUseCase by lazy { LogoutUseCase() }
    private val saveLoginResultUseCase by lazy { SaveLoginResultUseCase() }

    fun execute(
        account: String,
        password: String,
        token: String,
        tokenType: TokenType,
        oAuthType: OAuthType
    ): Flow<Result<BindGameIdResponse>> = flow {
        emit(Result.Loading)

        val loginResult = loginResultUseCase.execute()
        // Only a guest login supplies a token here. A blank value later selects the logout branch
        // of the rollback.
        val guestToken = if (loginResult?.isGuestUser() == true) loginResult.token else ""
        // The registration flow is collected until its last value. Any non-error result lets
        // binding proceed.
        when (val registerResult =
                 registerUseCase.execute(account, password, token, tokenType, oAuthType)
                     .dropWhile { it == Result.Loading }.last()) {
            is Result.Error -> {
                emit(registerResult)
                return@flow
            }
            else -> {}
        }

        when (val bindResult =
                 bindGameIdUseCase.execute(guestToken).dropWhile { it == Result.Loading }.last()) {
            is Result.Error -> {
                //Check if bind gameId is not successful then rollback the changes
                if (guestToken.isBlank()) {
                    // With no guest session to go back to, the newly registered session is logged
                    // out and error 1019 is emitted.
                    logoutUseCase.execute()
                    emit(Result.Error(MegaException(1019)))
                } else {
                    // This restores the guest login read at the start. The `!!` holds because a
                    // non-blank guestToken could only come from a non-null loginResult.
                    saveLoginResultUseCase.execute(loginResult!!)
                    emit(Result.Error(MegaException(106)))
                }
            }

            else -> {
                // Any non-error bind result is passed through unchanged as the flow's final value.
                emit(bindResult)
            }
        }
    }
}
