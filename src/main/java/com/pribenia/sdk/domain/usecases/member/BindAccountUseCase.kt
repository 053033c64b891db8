/*
 * Binds an account by sending the credentials, login type and configured client ID to the
 * repository's bind request, and passes loading and error results through unchanged. On success
 * with data, it hands the returned bind info to the update use case before it emits the result. A
 * success without data is emitted as an error instead.
 */
package com.pribenia.sdk.domain.usecases.member

import com.pribenia.sdk.config.Config
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.response.BindAccountResponse
import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp
import com.pribenia.sdk.domain.usecases.login.UpdateAuthBindInfoUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.OAuthType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class BindAccountUseCase {

    /**
     * This is read from the config on first access, which happens when the flow is collected, so
     * the config must be set by then.
     */
    val clientId: String by lazy {
        Config.unityConfig.clientID
    }

    val rep: AccountRepository by lazy {
        AccountRepositoryImp()
    }
    private val updateAuthBindInfoUseCase by lazy {
        UpdateAuthBindInfoUseCase()
    }

    suspend fun execute(account: String, password: String, oAuthType: OAuthType): Flow<Result<BindAccountResponse>> =
        flow {
            rep.fetchBindAccount(
                loginType = oAuthType,
                clientID = clientId,
                account = account,
                password = password
            ).collect { result ->
                when (result) {
                    is Result.Error -> emit(result)
                    Result.Loading -> emit(result)
                    is Result.Success -> {
                        result.data?.let { authInfo ->
                            updateAuthBindInfoUseCase.execute(authInfo.auth_bind_info)
                            // This is emitted after the update call, so collectors see success
                            // only once the bind info has been handed on.
                            emit(result)
                        } ?: run {
                            // A successful response without data is reported as a failure
                            emit(Result.Error(MegaException(-1)))
                        }
                    }

                }

            }
        }


}
