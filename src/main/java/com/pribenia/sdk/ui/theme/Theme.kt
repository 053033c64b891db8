/*
 * Wraps content in MaterialTheme with the fixed light color scheme below. Outside edit mode, it
 * also colors the window's status bar with the scheme's primary color after each composition.
 */
package com.pribenia.sdk.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

@Composable
fun MegaSDKTheme( darkTheme:Boolean = isSystemInDarkTheme(), content:@Composable()() -> Unit) {
  // The light scheme is used whether darkTheme is true or false; darkTheme only decides the status
  // bar icon appearance below.
  val colors = MegaSDKLightColorScheme
  val view = LocalView.current
  if(!view.isInEditMode) {
    SideEffect {
      // Requires the view's context to be an Activity, otherwise this cast throws.
      val window = (view.context as Activity).window
      window.statusBarColor = colors.primary.toArgb()
      WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = darkTheme
    }
  }
  MaterialTheme(colorScheme = colors, typography = themeTypography, content = content)
}
val MegaSDKLightColorScheme = lightColorScheme(primary = MainColor1, onPrimary = Color5, secondary = MainColor2, onSecondary = Color5, background = Color4, onBackground = Color5, surface = MainColor2, onSurface = Color3, error = Color6, onError = Color5)
