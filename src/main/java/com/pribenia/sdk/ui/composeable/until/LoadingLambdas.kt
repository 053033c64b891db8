package com.pribenia.sdk.ui.composeable.until

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Shared composable lambdas used by LoadingView and StateView.
 */
internal object LoadingLambdas {
  /**
   * Must stay above loadingScreenLambda, which reads it at initialization; declared later it would
   * still be null there.
   */
  internal object LoadingScreen {
    internal val loadingViewLambda: @Composable() () -> Unit =
        {
          LoadingView()
        }

    /**
     * Fills the screen with the theme background, unlike the translucent overlay below.
     */
    internal val loadingScreenLambda: @Composable() () -> Unit =
        {
          Surface(
              modifier = Modifier.fillMaxSize(),
              color = MaterialTheme.colorScheme.background,
              content = loadingViewLambda
          )
        }
  }

  /**
   * The AnimatedVisibilityScope receiver lets the overlay be passed as AnimatedVisibility content.
   */
  internal object StateViewOverlay {
    // Full-screen overlay that swallows clicks while loading
    internal val loadingOverlayLambda: @Composable() AnimatedVisibilityScope.() -> Unit =
        {
          LoadingView(Modifier.fillMaxSize().clickable(onClick = {}).background(Color(0xFF372B4B).copy(alpha = 0.8f)), MaterialTheme.colorScheme.primary)
        }
  }
}
