/*
 * Requests a verification email through the repository and returns its flow unchanged. The
 * language defaults to the locale's numeric ApiLanguage code and the platform defaults to 0.
 */
package com.pribenia.sdk.domain.usecases.until

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.response.SendVerifyEmailResponse
import com.pribenia.sdk.data.repositories.AccountRepository
import com.pribenia.sdk.data.repositories.AccountRepositoryImp
import com.pribenia.sdk.presentation.util.TokenType
import kotlinx.coroutines.flow.Flow

class SendVerifyEmailUseCase {
    private val rep: AccountRepository by lazy { AccountRepositoryImp() }
    private val getLanguageCodeIntUseCase by lazy { GetLanguageCodeIntUseCase() }
    /**
     * Default arguments are evaluated on each call, so an omitted language is recomputed from the
     * current ApiLanguage.fromLocale() result rather than fixed at construction.
     */
    suspend fun execute(
        email: String,
        language: Int = getLanguageCodeIntUseCase.execute(),
        platform: Int = 0,
        tokenType: TokenType,
        token: String,
    ): Flow<Result<SendVerifyEmailResponse>> {
        return rep.fetchSendVerifyEmail(
            email = email,
            language = language,
            platform = platform,
            tokenType = tokenType,
            token = token
        )
    }
}
