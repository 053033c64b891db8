/*
 * Decodes a response whose auth_bind_info array becomes a list of AuthBindInfo entries.
 */
package com.pribenia.sdk.data.model.api.response

import kotlinx.serialization.Serializable

@Serializable
data class BindAccountResponse(
    val auth_bind_info: List<AuthBindInfo>,
)
