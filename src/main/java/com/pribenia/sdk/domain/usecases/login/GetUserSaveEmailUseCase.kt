/*
 * Returns the user's saved email, possibly null; callers may pass another AccountRepository,
 * otherwise AccountRepositoryImp is used.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp

internal class GetUserSaveEmailUseCase(
    private val userRepository: AccountRepository = AccountRepositoryImp()
) {
    fun execute(): String? {
        return userRepository.getUserEmail()
    }
}
