/*
 * Supplies a two-line column body and a lambda that places it inside NormalColumn, so previews get
 * a filled container with sample text rows.
 */
package com.pribenia.sdk.ui.composeable.until.component

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ContainerPreviews {

    val normalColumnContentLambda: @Composable ColumnScope.() -> Unit =
        @Composable { Text("我是第一行") ; Text("我是第二行") }

    val containerPreviewLambda: @Composable () -> Unit =
        @Composable {
            NormalColumn(content = normalColumnContentLambda)
        }
}
