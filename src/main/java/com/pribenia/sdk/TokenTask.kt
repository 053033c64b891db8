/*
 * Verifies that a login exists and that its token passes the check, then sends the login result to
 * Unity or an error code.
 */
package com.pribenia.sdk

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.domain.usecases.member.CheckTokenUseCase
import com.pribenia.sdk.exception.MegaException

internal class TokenTask {
    suspend fun perform() {
        val loginResult = GetLoginResultUseCase().execute()
        // Without an existing login result, error 1007 is sent and the token check never runs.
        if (loginResult == null) {
            UnityCallbackManager.onError(MegaException(1007))
            return
        }
        // The token check decides the outcome: an error becomes code 1003, and Loading sends
        // nothing.
        when (CheckTokenUseCase().execute()) {
            Result.Loading -> Unit
            is Result.Error -> UnityCallbackManager.onError(MegaException(1003))
            is Result.Success -> {
                // The login result is read again instead of reusing loginResult, so a null here
                // still yields 1007.
                val result = GetLoginResultUseCase().execute()
                if (result == null) {
                    UnityCallbackManager.onError(MegaException(1007))
                } else {
                    UnityCallbackManager.onSuccess(result)
                }
                return
            }
        }
    }
}
