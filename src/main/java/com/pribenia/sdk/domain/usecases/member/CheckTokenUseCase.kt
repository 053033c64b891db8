/*
 * Checks the current token by running the repository's check request and returning its final
 * result, skipping any leading loading values.
 */
package com.pribenia.sdk.domain.usecases.member

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.response.IsVerifyAccountResponse
import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.last

class CheckTokenUseCase {

    private val rep: AccountRepository by lazy {
        AccountRepositoryImp()
    }

    suspend fun execute(): Result<IsVerifyAccountResponse> {
        // last() suspends until the flow completes, and it throws if nothing is left after the
        // loading values are dropped.
        return rep.fetchCheckToken().dropWhile { it == Result.Loading }.last()
    }
}
