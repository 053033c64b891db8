/*
 * Converts values to and from URL-safe Base64. Objects go through the shared ignoreJson format to
 * a JSON string, and that string's bytes are encoded. Decoding reverses the steps, reading the
 * bytes as UTF-8 before parsing. The plain-string overloads skip JSON.
 */
package com.pribenia.sdk.presentation.util

import android.util.Base64
import com.pribenia.sdk.config.JSON
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy

object Base64Utils {

    /**
     * toByteArray() defaults to UTF-8, which matches the decoders. URL_SAFE alone still pads with
     * = and breaks lines every 76 characters, so long payloads contain newlines.
     */
    fun <T> encodeToString(serializer: KSerializer<T>, data: T): String {
        return JSON.ignoreJson
            .encodeToString(serializer, data).toByteArray()
            .let { byteArray ->
                Base64.encodeToString(byteArray, Base64.URL_SAFE)
            }
    }

    /**
     * Takes serialize-only strategies and produces the same output as the KSerializer overload.
     */
    fun <T> encodeToString(serializer: SerializationStrategy<T>, data: T): String {
        return JSON.ignoreJson
            .encodeToString(serializer, data).toByteArray()
            .let { byteArray ->
                Base64.encodeToString(byteArray, Base64.URL_SAFE)
            }
    }

    fun encodeToString(data: String): String {
        return data.toByteArray()
            .let { byteArray ->
                Base64.encodeToString(byteArray, Base64.URL_SAFE)
            }
    }

    fun <T> decodeFromString(serializer: KSerializer<T>, encodedString: String): T {
        // Base64.decode throws IllegalArgumentException on invalid input. JSON that doesn't fit
        // the serializer fails in the parse step.
        val decodedBytes = Base64.decode(encodedString, Base64.URL_SAFE)
        val decodedString = decodedBytes.toString(Charsets.UTF_8)
        return JSON.ignoreJson.decodeFromString(serializer, decodedString)
    }

    fun <T> decodeFromString(serializer: DeserializationStrategy<T>, encodedString: String): T {
        val decodedBytes = Base64.decode(encodedString, Base64.URL_SAFE)
        val decodedString = decodedBytes.toString(Charsets.UTF_8)
        return JSON.ignoreJson.decodeFromString(serializer, decodedString)
    }

    /**
     * Inverse of encodeToString(String). No JSON step is involved.
     */
    fun decodeFromString(data: String): String {
        return Base64.decode(data, Base64.URL_SAFE).let { byteArray ->
            byteArray.toString(Charsets.UTF_8)
        }
    }
}
