/*
 * Requests deletion of the account for the stored login's user ID, and does nothing if there is no
 * login result or no user ID.
 */
package com.pribenia.sdk.domain.usecases.member

import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp

class DeleteUserUseCase {

    private val rep: AccountRepository by lazy {
        AccountRepositoryImp()
    }

    suspend fun execute() {
        val loginResult = rep.getLoginResult()
        loginResult?.userId?.let { userId ->
            rep.fetchDeleteAccount(userId)
        }
    }
}
