/*
 * Passes a verification code, new password and auth token straight to the repository's
 * reset-password call. It returns that flow of String results without changes. The repository is
 * created lazily on first use.
 */
package com.pribenia.sdk.domain.usecases.until

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp
import com.pribenia.sdk.presentation.util.TokenType
import kotlinx.coroutines.flow.Flow

class ResetPasswordUseCase {
    /**
     * This property is public, unlike the private repositories in the other use cases.
     */
    val rep: AccountRepository by lazy { AccountRepositoryImp() }

    suspend fun execute(
        verifyCode: String,
        password: String,
        tokenType: TokenType,
        token: String,
    ): Flow<Result<String>> {
        return rep.fetchResetPassword(
            verifyCode = verifyCode,
            password = password,
            tokenType = tokenType,
            token = token
        )
    }
}
