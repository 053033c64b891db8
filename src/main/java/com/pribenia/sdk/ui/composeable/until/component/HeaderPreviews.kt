/*
 * Supplies a preview lambda that renders LandingHeader with the Mega login header type, building a
 * new instance each time it runs.
 */
package com.pribenia.sdk.ui.composeable.until.component

import androidx.compose.runtime.Composable

internal object HeaderPreviews {

    val landingHeaderLambda: @Composable () -> Unit =
        @Composable {
            LandingHeader(headerType = HeaderType.LoginHeaderType.Mega())
        }
}
