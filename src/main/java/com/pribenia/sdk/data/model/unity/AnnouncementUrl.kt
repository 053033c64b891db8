/*
 * Serializable model holding one url string, plus a helper that builds an announcement address
 * from a host, a locale and the game settings in Config.unityConfig.
 */
package com.pribenia.sdk.data.model.unity

import com.pribenia.sdk.config.Config
import kotlinx.serialization.Serializable

@Serializable
data class AnnouncementUrl(
    val url: String,
) {
    companion object {
        fun getAnnouncementUrl(host: String, locale: String): String {
            // Parts are joined with single slashes, so host "h", locale "en", name "g" and ID "7"
            // give "h/en/g/7".
            return "$host/$locale/${Config.unityConfig.gameName}/${Config.unityConfig.gameID}"
        }
    }
}
