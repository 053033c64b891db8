/*
 * Lists the two states a loading indicator can be in: idle or loading.
 */
package com.pribenia.sdk.presentation

sealed class LoadingViewState {
    data object Idle : LoadingViewState()
    data object Loading : LoadingViewState()
}
