/*
 * Serializable wrapper carrying a group of URL strings as one array.
 */
package com.pribenia.sdk.data.model.unity

import kotlinx.serialization.Serializable

@Serializable
data class AnnouncementUrls(val urls: Array<String>)
