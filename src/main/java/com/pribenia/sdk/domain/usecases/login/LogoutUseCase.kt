/*
 * Logs out by calling logout on a lazily created AccountRepositoryImp, returning nothing.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp

class LogoutUseCase {

    fun execute() {
        rep.logout()
    }

    private val rep: AccountRepository by lazy { AccountRepositoryImp() }
}
