/*
 * Gathers the SDK's theme colors into one object and builds Material 3 text-button color sets from
 * them. The plain values re-export theme constants unchanged, while the three composable functions
 * mix them with the current MaterialTheme color scheme, so they must run inside composition under
 * a MaterialTheme. Each button function reads its content color back through ThemeTokens.color,
 * which is this same object.
 */
package com.pribenia.sdk.ui.tokens

import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import com.pribenia.sdk.ui.theme.Color3
import com.pribenia.sdk.ui.theme.Color3A40
import com.pribenia.sdk.ui.theme.Color4
import com.pribenia.sdk.ui.theme.Color5
import com.pribenia.sdk.ui.theme.Color6
import com.pribenia.sdk.ui.theme.Color7
import com.pribenia.sdk.ui.theme.Color8
import com.pribenia.sdk.ui.theme.ColorD2CBCD
import com.pribenia.sdk.ui.theme.ColorHoloBtnPress
import com.pribenia.sdk.ui.theme.ColorItemBgBtnPress
import com.pribenia.sdk.ui.theme.ColorItemHighLightBgBtn
import com.pribenia.sdk.ui.theme.ColorItemHighLightBgBtnPress
import com.pribenia.sdk.ui.theme.ColorNegBtnPress
import com.pribenia.sdk.ui.theme.ColorNormalBtnPress
import com.pribenia.sdk.ui.theme.MainColor1
import com.pribenia.sdk.ui.theme.MainColor2
import com.pribenia.sdk.ui.theme.SuccessVerifyGreen

object ColorTokens {
    val mainColor1: Color = MainColor1
    val mainColor2: Color = MainColor2
    val color3: Color = Color3
    val color4: Color = Color4
    val color5: Color = Color5
    val color6: Color = Color6
    val color7: Color = Color7
    val color8: Color = Color8
    val successVerifyGreen: Color = SuccessVerifyGreen

    val color3A40: Color = Color3A40

    val colorD2CBCD: Color = ColorD2CBCD
    val colorHoloBtnPress: Color = ColorHoloBtnPress
    val colorNormalBtnPress: Color = ColorNormalBtnPress
    val colorNegBtnPress: Color = ColorNegBtnPress

    val colorItemBgBtnPress: Color = ColorItemBgBtnPress

    /**
     * Highlighted item backgrounds are a Brush rather than a Color, so they cannot be passed where
     * ButtonColors expects a Color.
     */
    val colorItemHighLightBgBtn: Brush = ColorItemHighLightBgBtn

    val colorItemHighLightBgBtnPress: Brush = ColorItemHighLightBgBtnPress

    /**
     * The container stays transparent in both states; enabled content uses the holo press color,
     * and disabled content falls back to the theme primary at 70% alpha.
     */
    @Composable
    fun colorHoloBtn(): ButtonColors =
        ButtonDefaults.textButtonColors(
            containerColor = Color.Transparent,
            contentColor = ThemeTokens.color.colorHoloBtnPress,
            disabledContainerColor = Color.Transparent,
            disabledContentColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.7f)
        )

    /**
     * Filled with the theme primary; when disabled, the container becomes onSurface and the
     * content takes the background color.
     */
    @Composable
    fun colorNormalBtn(): ButtonColors =
        ButtonDefaults.textButtonColors(
            containerColor = MaterialTheme.colorScheme.primary,
            contentColor = ThemeTokens.color.colorNormalBtnPress,
            disabledContainerColor = MaterialTheme.colorScheme.onSurface,
            disabledContentColor = MaterialTheme.colorScheme.background
        )

    /**
     * The container is onPrimary, dimmed to 70% alpha when disabled, and disabled content takes
     * the background color.
     */
    @Composable
    fun colorNegBtn(): ButtonColors =
        ButtonDefaults.textButtonColors(
            containerColor = MaterialTheme.colorScheme.onPrimary,
            contentColor = ThemeTokens.color.colorNegBtnPress,
            disabledContainerColor = MaterialTheme.colorScheme.onPrimary.copy(alpha = 0.7f),
            disabledContentColor = MaterialTheme.colorScheme.background
        )

}
