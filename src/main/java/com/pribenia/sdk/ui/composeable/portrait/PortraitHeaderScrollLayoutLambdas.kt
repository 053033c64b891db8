package com.pribenia.sdk.ui.composeable.portrait

import androidx.compose.runtime.Composable

/**
 * Composable lambdas for PortraitHeaderScrollLayout
 *
 */
object PortraitHeaderScrollLayoutLambdas {
	/** Composable content that draws nothing. */
	internal val emptyContentLambda: @Composable () -> Unit = {}
}
