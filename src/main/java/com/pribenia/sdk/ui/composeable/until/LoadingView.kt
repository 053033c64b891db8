/*
 * Draws a Material circular progress indicator, with no progress value, inside a Box; the caller's
 * modifier sizes the Box, and color defaults to the theme's primary colour.
 */
package com.pribenia.sdk.ui.composeable.until

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * A spinner centred in whatever space the modifier gives it.
 */
@Composable
fun LoadingView(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.primary
) {
    // With the default empty Modifier the Box just wraps the spinner, so the centring only shows
    // when a caller sizes it, as the overlay does with fillMaxSize.
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = color)
    }
}
