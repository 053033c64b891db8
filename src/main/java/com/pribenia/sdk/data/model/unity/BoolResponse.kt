/*
 * Serializable reply carrying one success flag, stored under the key isSuccess.
 */
package com.pribenia.sdk.data.model.unity

import kotlinx.serialization.Serializable

@Serializable
data class BoolResponse(private val isSuccess: Boolean) {
    /**
     * The flag stays private, so callers read it only through this method.
     */
    fun isSuccessful() = isSuccess
}
