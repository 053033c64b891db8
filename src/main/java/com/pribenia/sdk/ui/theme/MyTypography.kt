/*
 * Exposes two font families: the platform's generic sans-serif and one built from a single bundled
 * font resource.
 */
package com.pribenia.sdk.ui.theme

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.GenericFontFamily

import com.pribenia.sdk.R

object MyTypography {
  val fontFamilyNotoSans: GenericFontFamily = FontFamily.SansSerif
  val FontFamilyChappa = FontFamily(
    Font(
      R.font.chappa_black
    )
  )
}
