/*
 * Supplies default show and hide logic for a loading flag kept in a state flow that the
 * implementer provides.
 */
package com.pribenia.sdk.presentation

import kotlinx.coroutines.flow.MutableStateFlow

interface ViewStateManager {

    var state: MutableStateFlow<LoadingViewState>

    fun showLoading() {
        state.value = LoadingViewState.Loading
    }

    fun hideLoading() {
        // Hiding only moves Loading to Idle, while showing always overwrites the value.
        if (state.value is LoadingViewState.Loading) {
            state.value = LoadingViewState.Idle
        }
    }
}
