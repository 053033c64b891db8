/*
 * Applies the SDK configuration through Config.setup and reports whether it succeeded. A
 * MegaException thrown by setup is sent to Unity as an error, and the method returns false.
 */
package com.pribenia.sdk

import com.pribenia.sdk.config.Config
import com.pribenia.sdk.exception.MegaException

internal class SetupSuccessTask(
    private val clientID: String,
    private val gameID: String,
    private val gameName: String,
    private val environmentType: Long,
    private val iapDefault: Int
) {
    suspend fun perform(): Boolean {
        try {
            Config.setup(clientID, gameID, gameName, environmentType, iapDefault)
        } catch (ex: MegaException) {
            UnityCallbackManager.onError(ex)
            return false
        }
        // True means no error callback was sent, and no success reply is sent here either.
        return true
    }
}
