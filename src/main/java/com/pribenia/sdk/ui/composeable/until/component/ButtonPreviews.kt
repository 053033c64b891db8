/*
 * Holds ready-made composable lambdas, each drawing one button composable with a fixed label and
 * an empty click handler, so previews can show every button style without any state or actions to
 * wire up.
 */
package com.pribenia.sdk.ui.composeable.until.component

import androidx.compose.runtime.Composable
import com.pribenia.sdk.ui.tokens.ThemeTokens

internal object ButtonPreviews {

    val holoButtonLambda: @Composable () -> Unit =
        @Composable {
            HoloButton(text = "透明按鈕") {}
        }

    val normalButtonLambda: @Composable () -> Unit =
        @Composable {
            NormalButton(text = "普通按鈕") {}
        }

    val negativeNormalButtonLambda: @Composable () -> Unit =
        @Composable {
            NegativeNormalButton(text = "否定普通按鈕") {}
        }

    val commonButtonLambda: @Composable () -> Unit =
        @Composable {
            // Unlike the other lambdas, this one sets the container colour and a null border
            // explicitly, taking the pressed-state colour from the theme tokens.
            CommonButton(
                containerColor = ThemeTokens.color.colorNormalBtnPress,
                text = "通用按鈕",
                border = null
            ) {}
        }

    val selectorButtonLambda: @Composable () -> Unit =
        @Composable {
            SelectorButton(text = "選擇器") {}
        }
}
