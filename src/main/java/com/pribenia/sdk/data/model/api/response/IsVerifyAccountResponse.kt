/*
 * Serializable result telling whether the given account is verified; both fields are required,
 * with no defaults.
 */
package com.pribenia.sdk.data.model.api.response

import kotlinx.serialization.Serializable

@Serializable
data class IsVerifyAccountResponse(
    val account: String,
    val is_verify: Boolean
)
