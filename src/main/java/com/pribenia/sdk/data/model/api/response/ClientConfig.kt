/*
 * Holds four integer client settings, serializable with kotlinx.serialization.
 */
package com.pribenia.sdk.data.model.api.response

import kotlinx.serialization.Serializable

/**
 * A field missing from the input decodes to its default of 0.
 */
@Serializable
data class ClientConfig(
    val email_verified_status: Int = 0,
    val enable_account_sync: Int = 0,
    val guest_login_status: Int = 0,
    val register_status: Int = 0
)
