/*
 * Builds the announcement URL from the configured newHost and the locale, wraps it in
 * AnnouncementUrl, and sends it to Unity as JSON. There is no error path.
 */
package com.pribenia.sdk

import com.pribenia.sdk.config.Config
import com.pribenia.sdk.data.model.unity.AnnouncementUrl
import kotlinx.serialization.encodeToString

suspend fun getAnnouncementUrl(
    locale: String
) {
    UnityCallbackManager.callbackToUnity(
        UnityCallbackManager.json.encodeToString(
            AnnouncementUrl(
                AnnouncementUrl.getAnnouncementUrl(
                    Config.apiConfig.newHost,
                    locale,
                )
            )
        ),
        ""
    )
}
