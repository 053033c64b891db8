/*
 * Translates OneStore result codes into the SDK's own error codes, sending any unlisted code to
 * 4008.
 */
package com.pribenia.sdk.data.model.iap.onestore

internal object OneStoreErrorMapper {
    fun toMegaCode(code: Int): Int = when (code) {
        1 -> 4001
        2 -> 4004
        3 -> 4005
        4 -> 4006
        5 -> 4007
        7 -> 4009
        8 -> 4010
        1007 -> 4003
        1009 -> 4002
        else -> 4008
    }
}
