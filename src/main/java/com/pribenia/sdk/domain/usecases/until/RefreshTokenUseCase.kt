/*
 * Exchanges the stored refresh token for new tokens and reports progress as a cold flow. The
 * stored login result supplies the refresh token, and the repository call is relayed item by item.
 * A success with data saves the new pair through UpdateTokenUseCase before it is re-emitted. An
 * error, or a success without data, logs the user out and emits error 1003 instead.
 */
package com.pribenia.sdk.domain.usecases.until

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.response.RefreshTokenResponse
import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.domain.usecases.login.LogoutUseCase
import com.pribenia.sdk.exception.MegaException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow

internal class RefreshTokenUseCase {
    private val rep: AccountRepository by lazy { AccountRepositoryImp() }
    private val getLoginResultUseCase by lazy { GetLoginResultUseCase() }
    private val updateTokenUseCase by lazy { UpdateTokenUseCase() }
    private val logoutUseCase by lazy { LogoutUseCase() }


    suspend fun execute(): Flow<Result<RefreshTokenResponse>> {
        return flow {
            val loginResult = getLoginResultUseCase.execute()
            val refreshToken = loginResult?.refreshToken
            // With no stored login or refresh token, the flow emits error 1007 and ends without
            // calling the repository.
            if (refreshToken == null) {
                emit(Result.Error(MegaException(1007)))
                return@flow
            }

            rep.fetchRefreshToken(refreshToken = refreshToken).collect {
                when (it) {
                    is Result.Error -> {
                        // The repository error itself is not forwarded; the caller only sees error
                        // 1003, and only after logout.
                        emitRefreshTokenFail(thisFlow = this)
                    }

                    Result.Loading -> {
                        emit(it)
                    }

                    is Result.Success -> {
                        val data = it.data
                        if (data == null) {
                            emitRefreshTokenFail(thisFlow = this)
                        } else {
                            // The tokens are saved before emit, so collectors reacting to Success
                            // already find the new tokens in storage.
                            updateTokenUseCase.execute(
                                refreshToken = data.refresh_token,
                                token = data.token
                            )
                            emit(it)
                        }

                    }
                }
            }
        }
    }

    /**
     * Logout runs before the error is emitted, so collectors see the user already logged out.
     */
    private suspend fun emitRefreshTokenFail(thisFlow: FlowCollector<Result<RefreshTokenResponse>>) {
        logoutUseCase.execute()
        thisFlow.emit(Result.Error(MegaException(1003)))
    }
}
