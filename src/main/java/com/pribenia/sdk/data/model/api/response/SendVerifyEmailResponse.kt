/*
 * Carries only a user_id, which has no default and must be present when decoded.
 */
package com.pribenia.sdk.data.model.api.response

import kotlinx.serialization.Serializable

@Serializable
data class SendVerifyEmailResponse(
    val user_id: String
)
