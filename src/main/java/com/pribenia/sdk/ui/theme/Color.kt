/*
 * Defines the SDK's fixed ARGB colors and two left-to-right gradient brushes for highlighted item
 * backgrounds. Some press colors reuse earlier values; for example, ColorNormalBtnPress equals
 * MainColor2.
 */
package com.pribenia.sdk.ui.theme

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

val MainColor1 = Color(0xFFFD86A6)
val MainColor2 = Color(0xFFEA6A8E)
val Color3 = Color(0xFF867A7C)
val Color4 = Color(0xFFFFFFFF)
val Color5 = Color(0xFFC5BBBE)
val Color6 = Color(0xFFB1A6A9)
val Color7 = Color(0xFF7AB587)
val Color8 = Color(0xFFFF3C78)
val SuccessVerifyGreen = Color(0xFF4CAF50)
val Color3A40 = Color(0x40867A7C)
val ColorD2CBCD = Color(0xFFD2CBCD)
val ColorHoloBtnPress = Color(0x4DC5BBBE)
val ColorNormalBtnPress = Color(0xFFEA6A8E)
val ColorNegBtnPress = Color(0xFFB1A6A9)
val ColorItemBgBtnPress = ColorHoloBtnPress

/**
 * Fades from MainColor1 to the same color at zero alpha across the drawn width.
 */
val ColorItemHighLightBgBtn = Brush.horizontalGradient(
    listOf(MainColor1, MainColor1.copy(alpha = 0f))
)

val ColorItemHighLightBgBtnPress = Brush.horizontalGradient(
    listOf(ColorNormalBtnPress, ColorNormalBtnPress.copy(alpha = 0f))
)
