/*
 * Builds a one-entry header map from the token type's header key to the token.
 */
package com.pribenia.sdk.domain.usecases.login

import com.pribenia.sdk.presentation.util.TokenType

internal class GetTokenHeaderMapUseCase {

    fun execute(tokenType: TokenType, token: String): Map<String, String> {
        return mapOf(tokenType.headerKey to token)
    }
}
