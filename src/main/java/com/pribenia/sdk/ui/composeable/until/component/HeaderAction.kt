/*
 * Closed set of stateless header events: going back and clicking the title.
 */
package com.pribenia.sdk.ui.composeable.until.component

sealed class HeaderAction {
    data object BackAction : HeaderAction()
    data object TitleClickAction : HeaderAction()
}
