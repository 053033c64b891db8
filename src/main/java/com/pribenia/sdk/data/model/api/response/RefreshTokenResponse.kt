/*
 * Holds a refreshed token pair and user id; all three fields lack defaults, so decoding fails if
 * any is absent.
 */
package com.pribenia.sdk.data.model.api.response

import kotlinx.serialization.Serializable

@Serializable
data class RefreshTokenResponse(
    val refresh_token: String,
    val token: String,
    val user_id: String,
)
