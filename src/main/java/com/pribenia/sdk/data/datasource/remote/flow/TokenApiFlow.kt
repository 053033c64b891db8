package com.pribenia.sdk.data.datasource.remote.flow

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.until.RefreshTokenUseCase
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.last

/**
 * The token part of [MegaApiFlow]: which results call for a new token, and getting one.
 */
interface TokenApiFlow {
    /**
     * True for the token errors 311–316.
     */
    fun needsTokenRefresh(result: Result<*>): Boolean =
        result is Result.Error && result.exception.code in 311..316

    /**
     * Refreshes and stores the tokens; an Error (1007 no refresh token, 1003 refresh failed and
     * logged out) when that fails.
     */
    suspend fun refreshToken(): Result<*> =
        RefreshTokenUseCase().execute().dropWhile { it == Result.Loading }.last()
}
