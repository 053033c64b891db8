/*
 * Serializable request body holding a guest token; client_id is read from Config.unityConfig
 * whenever an instance is built.
 */
package com.pribenia.sdk.data.model.api.request

import com.pribenia.sdk.config.Config
import kotlinx.serialization.Serializable

@Serializable
data class BindGameIdRequest constructor(
    val guest_token :String = "",
    val client_id :String = Config.unityConfig.clientID
)
