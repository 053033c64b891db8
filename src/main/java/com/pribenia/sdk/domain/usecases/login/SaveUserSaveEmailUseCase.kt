/*
 * Saves a user email through an account repository that callers may inject, defaulting to a new
 * instance.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp

class SaveUserSaveEmailUseCase constructor(
    private val userRepository: AccountRepository = AccountRepositoryImp()
) {
    fun execute(email: String){
        userRepository.saveUserEmail(email)
    }
}
