/*
 * Holds preview lambdas for the two text components, each built once when the object is first
 * used. The only difference between the samples is that the display one sets its colour to the
 * theme primary.
 */
package com.pribenia.sdk.ui.composeable.until.component

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object TextPreviews {

    /**
     * Both samples use the same text and 16.dp padding on every side.
     */
    val bodyMediumTextLambda: @Composable () -> Unit =
        @Composable {
            // No color argument is given, so BodyMediumText uses its own default.
            BodyMediumText(
                modifier = Modifier.padding(16.dp),
                text = "示例文本"
            )
        }

    val displayTextLambda: @Composable () -> Unit =
        @Composable {
            DisplayText(
                modifier = Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.primary,
                text = "示例文本"
            )
        }
}
