package com.pribenia.sdk.config

import kotlinx.serialization.json.Json

object JSON {
    /**
     * Ignores unknown keys and writes defaulted properties, so request bodies keep their
     * defaulted client_id.
     */
    val ignoreJson: Json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        coerceInputValues = true
        isLenient = true
    }
}
