/*
 * Runs an OAuth registration through the repository and forwards each result from
 * fetchOAuthRegister to the collector. Before a Success with data is emitted, it is converted with
 * toLoginResult and saved through SaveLoginResultUseCase. Unlike login, there is no flag to skip
 * the save step.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.config.Config
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.response.UserResponse
import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.OAuthType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class OAuthRegisterUseCase {

    val clientId: String by lazy { Config.unityConfig.clientID }

    val rep: AccountRepository by lazy { AccountRepositoryImp() }

    private val saveLoginResultUseCase: SaveLoginResultUseCase by lazy { SaveLoginResultUseCase() }

    fun execute(
        account: String,
        password: String,
        oAuthType: OAuthType
    ): Flow<Result<UserResponse>> = flow {

        rep.fetchOAuthRegister(oAuthType,
            clientId,
            account,
            password).collect { result ->
            when (result) {
                is Result.Success -> {
                    // A null payload turns the Success into an Error holding MegaException(-1).
                    result.data?.let {

                        // The result is saved on every successful registration, before the result
                        // is emitted.
                        saveLoginResultUseCase.execute(it.toLoginResult(oAuthType))

                        emit(result)
                    } ?: emit(Result.Error(MegaException(-1)))
                }
                is Result.Error -> emit(result)
                Result.Loading -> emit(result)
            }
        }
    }
}
