/*
 * Serializable body carrying only a required ResultResponse, with no payload field.
 */
package com.pribenia.sdk.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ErrorResponse(
    val result: ResultResponse
)
