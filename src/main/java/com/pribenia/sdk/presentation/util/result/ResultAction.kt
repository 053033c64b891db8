/*
 * Defines the positive and negative actions; ResultViewModel routes each to the matching click
 * handler, ignoring it while state is null.
 */
package com.pribenia.sdk.presentation.util.result

sealed class ResultAction {
    data object OnPosAction : ResultAction()
    data object OnNegAction : ResultAction()
}
