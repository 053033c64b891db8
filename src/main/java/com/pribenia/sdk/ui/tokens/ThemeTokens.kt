/*
 * Groups the color, shape and space token objects under one entry point.
 */
package com.pribenia.sdk.ui.tokens

object ThemeTokens {
    val color = ColorTokens
    val shape = ShapeTokens
    val space = SpaceTokens
}
