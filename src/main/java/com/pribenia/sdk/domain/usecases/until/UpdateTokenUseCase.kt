/*
 * Replaces the token and refresh token in the stored login result and saves it back through the
 * repository.
 */
package com.pribenia.sdk.domain.usecases.until

import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase

internal class UpdateTokenUseCase {
    private val rep: AccountRepository by lazy { AccountRepositoryImp() }
    private val getLoginResultUseCase by lazy { GetLoginResultUseCase() }

    fun execute(refreshToken: String, token: String) {
        // If no login result is stored, nothing is saved and the new tokens are dropped.
        getLoginResultUseCase.execute()?.let {
            rep.saveLoginResult(
                loginResult = it.copy(token = token, refreshToken = refreshToken),
            )
        }
    }
}
