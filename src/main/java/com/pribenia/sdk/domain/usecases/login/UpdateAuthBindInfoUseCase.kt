/*
 * Replaces the bind info list on the stored login result and saves the copy back, keeping every
 * other field.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.data.model.api.response.AuthBindInfo
import com.pribenia.sdk.data.model.unity.LoginResult
import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp
import com.pribenia.sdk.exception.MegaException

class UpdateAuthBindInfoUseCase {
    private val rep: AccountRepository by lazy {
        AccountRepositoryImp()
    }

    fun execute(authBindInfo: List<AuthBindInfo>) {
        // 1007: no saved login result
        val loginResult = this.rep.getLoginResult() ?:throw MegaException(1007)
        this.rep.saveLoginResult(loginResult.copy(authBindInfo = authBindInfo))
    }
}
