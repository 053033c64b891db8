/*
 * Serializable status holding an integer code and an optional message, null when omitted.
 */
package com.pribenia.sdk.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiResult(
    val code: Int,
    val msg: String? = null
)
