/*
 * Serializable error model decoded from the code and msg keys, which stay private and are exposed
 * through the read-only errorCode and message properties.
 */
package com.pribenia.sdk.data.model.unity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Error(
        @SerialName("code")
        private val code: Int,
        @SerialName("msg")
        private val msg: String
) {
    val errorCode: Int
        get() = code

    val message: String
        get() = msg
}
