package com.pribenia.sdk.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object Dimen {
    /**
     * Width of the text blocks that line up with a full-width button on a 360dp portrait screen.
     */
    val normalButtonWidth: Dp = 320.dp
}
