package com.pribenia.sdk.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Only the three styles the components read are set: labelMedium for titles and buttons,
 * bodyMedium for body text, displaySmall for small hints and captions.
 */
val themeTypography = Typography(
    labelMedium = TextStyle(
        fontFamily = MyTypography.fontFamilyNotoSans,
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp,
        lineHeight = 22.sp
    ),
    bodyMedium = TextStyle(
        fontFamily = MyTypography.fontFamilyNotoSans,
        fontWeight = FontWeight.Normal,
        fontSize = 14.sp,
        lineHeight = 20.sp
    ),
    displaySmall = TextStyle(
        fontFamily = MyTypography.fontFamilyNotoSans,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 16.sp
    )
)
