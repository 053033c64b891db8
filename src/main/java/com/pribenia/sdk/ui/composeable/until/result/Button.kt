/*
 * Describes one button: its label, an enabled flag that defaults to true, its ButtonType and its
 * click handler.
 */
package com.pribenia.sdk.ui.composeable.until.result

import com.pribenia.sdk.presentation.util.StringValue
import kotlinx.serialization.Serializable

@Serializable
data class Button(
    val text: StringValue,
    val isEnable: Boolean = true,
    val type: ButtonType,
    val onClick: (() -> Unit),
)
