/*
 * Sets the game account on the stored login result and saves it back, also replacing the token
 * pair when both tokens are given.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.data.model.unity.LoginResult
import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp
import com.pribenia.sdk.exception.MegaException

class UpdateGameIdLoginResultUseCase {
    private val rep: AccountRepository by lazy {
        AccountRepositoryImp()
    }

    fun execute(gameId: String, token: String?, refreshToken: String?) {
        // 1007: no saved login result
        val loginResult = this.rep.getLoginResult() ?:throw MegaException(1007)
        // Tokens are replaced only as a pair: if either is null, both keep their stored values, so
        // a new token with a null refresh token is dropped.
        val newLoginResult = if (token!=null && refreshToken != null){
            loginResult.copy(
                token = token,
                refreshToken = refreshToken,
                gameAccount = gameId
            )
        }else{
            loginResult.copy(gameAccount = gameId)
        }
        this.rep.saveLoginResult(newLoginResult)
    }
}
