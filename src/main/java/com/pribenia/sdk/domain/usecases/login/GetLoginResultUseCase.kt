/*
 * Hands back the stored login result from a lazily created account repository; the result is
 * nullable, so callers must handle its absence.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.data.model.unity.LoginResult
import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp

internal class GetLoginResultUseCase {

    private val rep: AccountRepository by lazy { AccountRepositoryImp() }


    fun execute(): LoginResult? {
        return rep.getLoginResult()
    }

}
