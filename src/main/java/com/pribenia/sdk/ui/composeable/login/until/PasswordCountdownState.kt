package com.pribenia.sdk.ui.composeable.login.until

import androidx.compose.runtime.MutableIntState

/** Seconds left on the landscape password view's resend countdown. */
internal fun landingPasswordSecondsLeft(state: MutableIntState): Int = state.intValue

internal fun setLandingPasswordSecondsLeft(state: MutableIntState, seconds: Int) {
    state.intValue = seconds
}

/** Seconds left on the portrait password view's resend countdown. */
internal fun portraitPasswordSecondsLeft(state: MutableIntState): Int = state.intValue

internal fun setPortraitPasswordSecondsLeft(state: MutableIntState, seconds: Int) {
    state.intValue = seconds
}
