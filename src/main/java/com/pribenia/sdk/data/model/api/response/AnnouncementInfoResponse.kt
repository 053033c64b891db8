/*
 * Decodes an announcement payload, reading the JSON key publish_time into a Long field.
 */
package com.pribenia.sdk.data.model.api.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AnnouncementInfoResponse(
    @SerialName("publish_time")
    val publishTime: Long
)
