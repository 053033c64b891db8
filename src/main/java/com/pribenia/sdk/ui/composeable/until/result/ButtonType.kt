/*
 * Closed set of three button styles, Normal, Neg and Holo, each a serializable singleton object.
 */
package com.pribenia.sdk.ui.composeable.until.result

import kotlinx.serialization.Serializable

@Serializable
sealed class ButtonType {
    @Serializable
    data object Normal : ButtonType()

    @Serializable
    data object Neg : ButtonType()

    @Serializable
    data object Holo : ButtonType()
}
