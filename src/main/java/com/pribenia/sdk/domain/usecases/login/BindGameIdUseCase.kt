/*
 * Binds a guest token to a game account and relays the outcome as a cold flow that runs on each
 * collection. Each repository result is mapped in turn: successes store the new game id and
 * tokens, and failures clear the login before reporting.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.response.BindGameIdResponse
import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp
import com.pribenia.sdk.exception.MegaException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal class BindGameIdUseCase {

    val rep: AccountRepository by lazy { AccountRepositoryImp() }
    private val updateGameIdLoginResultUseCase by lazy { UpdateGameIdLoginResultUseCase() }

    private val logoutUseCase by lazy { LogoutUseCase() }

    fun execute(guestToken: String): Flow<Result<BindGameIdResponse>> {
        return flow {
            rep.fetchBindGameId(guestToken).collect {
                when (it) {
                    // A failed bind logs the user out and reports error 1019
                    is Result.Error -> {
                        logoutUseCase.execute()
                        emit(Result.Error(MegaException(1019)))
                    }

                    // Loading is forwarded unchanged.
                    Result.Loading -> emit(it)
                    is Result.Success -> {
                        // A success that carries no data becomes an error with code -1, and
                        // nothing is stored.
                        it.data?.let { data ->
                            updateGameIdLoginResultUseCase.execute(
                                data.game_id,
                                data.token, data.refresh_token
                            )
                            // The game id and tokens are stored before the success is emitted, so
                            // a collector reacting to it already finds the updated login.
                            emit(it)
                        } ?: emit(Result.Error(MegaException(-1)))
                    }
                }
            }
        }
    }

}
