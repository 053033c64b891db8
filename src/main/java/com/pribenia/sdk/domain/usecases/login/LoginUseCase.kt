/*
 * Runs an account login as a cold flow over the repository's login flow, passing Loading and Error
 * items on unchanged. For each Success with data, it converts the data with toLoginResult using
 * the given OAuthType, saves it and then re-emits that Success. A Success with null data becomes
 * an Error with code -1.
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

class LoginUseCase {

    /**
     * Nothing is fetched until the returned flow is collected.
     */
    suspend fun execute(
        account: String,
        password: String,
        token: String,
        tokenType: TokenType,
        oAuthType: OAuthType
    ): Flow<Result<UserResponse>> = flow {

        // All arguments are passed by name, so the repository's parameter order does not matter
        // here. clientId comes from Config on first access.
        val loginFlow = rep.fetchLogin(
            oAuthType = oAuthType,
            clientID = clientId,
            account = account,
            password = password,
            tokenType = tokenType,
            token = token
        )

        loginFlow.collect {

            when (it) {
                is Result.Error ->
                    emit(it)

                Result.Loading ->
                    emit(it)

                is Result.Success -> {

                    it.data?.let { userData ->
                        saveLoginResultUseCase.execute(userData.toLoginResult(oAuthType))
                    } ?: return@collect emit(
                        Result.Error(
                            MegaException(
                                code = -1
                            )
                        )
                    )

                    // Reached only after the save call returns, so collectors see the Success
                    // after the login result has been handed off.
                    emit(it)
                }
            }
        }

    }

    val clientId by lazy { Config.unityConfig.clientID }
    val rep: AccountRepository by lazy { AccountRepositoryImp() }
    private val saveLoginResultUseCase: SaveLoginResultUseCase by lazy { SaveLoginResultUseCase() }
}
