/*
 * Runs a guest login as a cold flow. Collecting it collects the repository's guest flow and passes
 * Loading and Error items on unchanged. For each Success with data, it hands a guest LoginResult
 * to SaveLoginResultUseCase and then re-emits that Success. A Success whose data is null becomes
 * an Error with code -1. The repository and the saver are created lazily, so the first collect
 * builds them.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.config.Config
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.response.GuestResponse
import com.pribenia.sdk.data.model.unity.LoginResult
import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.TokenType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GuestLoginUseCase {

    private val rep: AccountRepository by lazy { AccountRepositoryImp() }
    private val saveLoginResultUseCase: SaveLoginResultUseCase by lazy { SaveLoginResultUseCase() }

    suspend fun execute(
        tokenType: TokenType,
        token: String
    ): Flow<Result<GuestResponse>> = flow {

        // clientId is read from Config on its first access, here, and reused after that.
        val loginFlow = rep.fetchGuest(clientId, tokenType, token)
        loginFlow.collect {

            when (it) {
                is Result.Error ->
                    emit(it)

                Result.Loading ->
                    emit(it)

                is Result.Success -> {

                    // return@collect ends handling of this item only, so for null data just the
                    // Error is emitted and collection goes on with the next item.
                    it.data?.let { guestData ->

                        saveLoginResultUseCase.execute(
                            LoginResult(
                                isGuest = true,
                                token = guestData.token,
                                refreshToken = "",
                                gameAccount = guestData.guest_account,
                                authKind = OAuthType.GUEST.id
                            )
                        )
                    } ?: return@collect emit(
                        Result.Error(
                            MegaException(
                                code = -1
                            )
                        )
                    )

                    emit(it)
                }
            }
        }

    }

    val clientId: String by lazy { Config.unityConfig.clientID }
}
