/*
 * Lowers a shared MutableIntState countdown by one step per call: a positive value waits one
 * second, then is decremented, while zero or below does nothing.
 */
package com.pribenia.sdk.ui.composeable.login.until

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

internal class LandingPasswordCountdown(private val secondsLeft : MutableIntState) {
    suspend fun countDown() {
        if (landingPasswordSecondsLeft(secondsLeft) > 0) {
            delay(1000L)
            // The value is read again after the delay, so a change made during the wait is the one
            // decremented; for example, 5 becomes 4.
            setLandingPasswordSecondsLeft(secondsLeft, landingPasswordSecondsLeft(secondsLeft) - 1)
        }
    }
}
