package com.pribenia.sdk.ui.composeable.portrait

import androidx.compose.runtime.Composable

/**
 * The two parts PortraitHeaderScrollLayout draws: the fixed bar and the title that scrolls away.
 */
interface HeaderContentProvider {
    /**
     * visible is true while the list is scrolled back to its first item (the big title).
     */
    @Composable
    fun NavigateBar(visible: Boolean)

    @Composable
    fun BigTitle()
}
