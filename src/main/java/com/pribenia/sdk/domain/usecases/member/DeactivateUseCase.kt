/*
 * Deactivates the account by relaying the repository's results. Loading and error results pass
 * through unchanged. On success it runs logout before it emits the result.
 */
package com.pribenia.sdk.domain.usecases.member

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp
import com.pribenia.sdk.domain.usecases.login.LogoutUseCase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class DeactivateUseCase {

    private val rep: AccountRepository by lazy {
        AccountRepositoryImp()
    }

    private val logoutUseCase by lazy {
        LogoutUseCase()
    }

    suspend fun execute(): Flow<Result<String>> = flow {
        rep.fetchDeactivate().collect { result ->
            when (result) {
                is Result.Error -> {
                    emit(result)
                }

                Result.Loading -> {
                    emit(result)
                }

                is Result.Success -> {
                    // If this throws, the exception ends the flow and success is never emitted.
                    logoutUseCase.execute()
                    emit(result)
                }
            }
        }
    }
}
