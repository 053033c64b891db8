/*
 * Serializable model holding a store code, read from the store_code key.
 */
package com.pribenia.sdk.data.model.unity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChannelInfo(
    @SerialName("store_code")
    val storeCode: String
)
