/*
 * Registers an account through the repository and relays each result of its flow, storing the
 * converted login result before a success is passed on. Nothing runs until the returned flow is
 * collected, and the client ID and repository are built lazily on first use.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.config.Config
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.response.UserResponse
import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.TokenType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class RegisterUseCase {
    val clientId: String by lazy {
       Config.unityConfig.clientID
    }
    val rep: AccountRepository by lazy {
        AccountRepositoryImp()
    }

    private val saveLoginResultUseCase by lazy {
        SaveLoginResultUseCase()
    }

    fun execute(
        account: String,
        password: String,
        token: String,
        tokenType: TokenType,
        oAuthType: OAuthType,
    ): Flow<Result<UserResponse>> = flow {
        // Arguments follow the repository's order, not this method's: OAuth type and client ID
        // come first and the token comes last.
        val response = rep.fetchRegister(oAuthType, clientId, account, password, tokenType, token)
        response.collect {
            when (it) {
                is Result.Error -> {
                    emit(it)
                }

                Result.Loading -> {
                    emit(it)
                }

                is Result.Success -> {
                    // A success without a user body is reported as an error
                    it.data?.run {
                        // Saving happens before the emit, so a collector that receives the success
                        // can already read the stored login result.
                        saveLoginResultUseCase.execute(this.toLoginResult(oAuthType))
                        emit(it)
                    } ?: emit(Result.Error(MegaException(-1)))

                }
            }
        }
    }
}
