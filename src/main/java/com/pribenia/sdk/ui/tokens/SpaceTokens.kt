/*
 * Defines a spacing scale in 4 dp steps from 4 to 16 dp, with content padding of 16 dp left and
 * right and 8 dp top and bottom.
 */
package com.pribenia.sdk.ui.tokens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object SpaceTokens {
    val xs: Dp = 4.dp
    val sm: Dp = 8.dp
    val md: Dp = 12.dp
    val lg: Dp = 16.dp

    @Composable
    fun content(): PaddingValues =
        PaddingValues(
            horizontal = lg,
            vertical = sm
        )
}
