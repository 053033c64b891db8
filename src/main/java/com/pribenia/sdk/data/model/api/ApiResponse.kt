/*
 * Serializable envelope pairing an optional payload, null when absent, with a required result
 * status.
 */
package com.pribenia.sdk.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiResponse<T>(
    val data: T? = null,
    val result: ApiResult
)
