/*
 * Reports whether the current composition's configuration is portrait, re-reading it whenever
 * LocalConfiguration changes.
 */
package com.pribenia.sdk.ui.composeable.until

import android.content.res.Configuration
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration

@Composable
fun isPortrait(): Boolean {
    val configuration = LocalConfiguration.current
    return configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}
