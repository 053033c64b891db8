/*
 * Runs an OAuth login through the repository and passes each Loading, Error and Success result on
 * to the collector. A Success with data is first converted with toLoginResult and handed to
 * SaveLoginResultUseCase, unless the caller sets saveLoginResult to false. The repository and the
 * save use case are created lazily, on first use.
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

class OAuthLoginUseCase {

    val clientId: String by lazy { Config.unityConfig.clientID }

    val rep: AccountRepository by lazy { AccountRepositoryImp() }

    private val saveLoginResultUseCase: SaveLoginResultUseCase by lazy { SaveLoginResultUseCase() }

    fun execute(
        account: String,
        password: String,
        oAuthType: OAuthType,
        saveLoginResult: Boolean = true
    ): Flow<Result<UserResponse>> = flow {

        rep.fetchOAuthLogin(oAuthType,
            clientId,
            account,
            password).collect { result ->
            when (result) {
                is Result.Success -> {
                    // A Success with null data is not passed on; it is replaced by an Error
                    // holding MegaException(-1).
                    result.data?.let {

                        if (saveLoginResult) {
                            // The save call returns before the emit below runs, so the collector
                            // receives the success only after the save step.
                            saveLoginResultUseCase.execute(it.toLoginResult(oAuthType))
                        }

                        emit(result)
                    } ?: emit(Result.Error(MegaException(-1)))
                }
                is Result.Error -> emit(result)
                Result.Loading -> emit(result)
            }
        }
    }
}
