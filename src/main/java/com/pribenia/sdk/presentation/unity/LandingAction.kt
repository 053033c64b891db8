/*
 * Maps integer codes to the landing choices login, register and guest.
 */
package com.pribenia.sdk.presentation.unity

import kotlinx.serialization.Serializable

@Serializable
enum class LandingAction(val value: Int) {
    Login(1),
    Register(2),
    Guest(3);

    companion object {
        /**
         * Unknown codes fall back to Guest, so 0 or 7 gives Guest rather than null.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Guest
    }
}
