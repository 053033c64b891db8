package com.pribenia.sdk.ui.composeable.portrait

import androidx.compose.runtime.Composable

/**
 * ComposableSingletons for PortraitHeaderScrollLayout
 *
 */
object ComposableSingletonsPortraitHeaderScrollLayout {
	/** Composable content that draws nothing. */
	internal val emptyContentLambda: @Composable () -> Unit = {}
}
