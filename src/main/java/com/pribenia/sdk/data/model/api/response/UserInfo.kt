/*
 * Every field defaults to an empty string, so missing keys still decode without error.
 */
package com.pribenia.sdk.data.model.api.response

import kotlinx.serialization.Serializable

@Serializable
data class UserInfo(
    val email: String = "",
    val user_id: String = "",
    val game_id: String = ""
)
