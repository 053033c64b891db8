/*
 * Carries four required string fields about a game, encoded through kotlinx.serialization.
 */
package com.pribenia.sdk.data.model.api.request

import kotlinx.serialization.Serializable

/**
 * By default the serialized keys are these property names, such as game_id.
 */
@Serializable
data class ServiceReportGameInfo(
    val game_id: String,
    val name: String,
    val server: String,
    val uid: String
)
