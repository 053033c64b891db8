/*
 * Serializable login result holding a token, game account and integer landing action.
 */
package com.pribenia.sdk.data.model.unity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * isGuest and token carry no SerialName, so their Kotlin names serve as JSON keys.
 */
@Serializable
data class LandingLoginResult(
        private val isGuest: Boolean,
        val token: String,
        @SerialName("game_account")
        val gameAccount: String,
        @SerialName("landing_action")
        val landingAction: Int
) {
}
