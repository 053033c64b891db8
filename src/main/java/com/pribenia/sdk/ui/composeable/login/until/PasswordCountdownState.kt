package com.pribenia.sdk.ui.composeable.login.until

import androidx.compose.runtime.MutableIntState

/**
 * The seconds left on the resend countdowns of the landing and portrait password views.
 */
internal fun landingPasswordSecondsLeft(secondsLeft: MutableIntState): Int = secondsLeft.intValue

internal fun setLandingPasswordSecondsLeft(secondsLeft: MutableIntState, value: Int) {
    secondsLeft.intValue = value
}

internal fun portraitPasswordSecondsLeft(secondsLeft: MutableIntState): Int = secondsLeft.intValue

internal fun setPortraitPasswordSecondsLeft(secondsLeft: MutableIntState, value: Int) {
    secondsLeft.intValue = value
}
