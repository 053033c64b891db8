/*
 * Serializable delete payload for a user; client_id defaults to Config.unityConfig.clientID, read
 * when each instance is constructed.
 */
package com.pribenia.sdk.data.model.api.request

import com.pribenia.sdk.config.Config
import kotlinx.serialization.Serializable

@Serializable
data class DeleteRequest(
    val user_id: String,
    val client_id: String = Config.unityConfig.clientID
)
