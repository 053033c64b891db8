/*
 * Names rounded-corner shapes by use, from 8 dp up to 20 dp. Each getter builds a new shape on
 * every read.
 */
package com.pribenia.sdk.ui.tokens

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

object ShapeTokens {
    val small: RoundedCornerShape
        @Composable get() = RoundedCornerShape(8.dp)

    val medium: RoundedCornerShape
        @Composable get() = RoundedCornerShape(16.dp)

    val card: RoundedCornerShape
        @Composable get() = RoundedCornerShape(12.dp)

    val dialog: RoundedCornerShape
        @Composable get() = RoundedCornerShape(20.dp)

    val pill: RoundedCornerShape
        @Composable get() = RoundedCornerShape(100.dp)

    /**
     * The Int argument is a percentage of the shape's size, not dp, unlike pill's fixed 100 dp
     * radius.
     */
    val circle: RoundedCornerShape
        @Composable get() = RoundedCornerShape(100)
}
