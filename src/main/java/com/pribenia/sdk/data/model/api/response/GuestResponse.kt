/*
 * Serializable guest-login result that pairs the guest account with its token; both fields are
 * required.
 */
package com.pribenia.sdk.data.model.api.response

import kotlinx.serialization.Serializable

@Serializable
data class GuestResponse(
    val guest_account: String,
    val token: String
)
