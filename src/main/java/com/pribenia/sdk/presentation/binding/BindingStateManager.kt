/*
 * Holds one process-wide loading state that every binding screen shares; it starts as Idle.
 */
package com.pribenia.sdk.presentation.binding

import com.pribenia.sdk.presentation.LoadingViewState
import com.pribenia.sdk.presentation.ViewStateManager
import kotlinx.coroutines.flow.MutableStateFlow

object BindingStateManager : ViewStateManager {

    override var state: MutableStateFlow<LoadingViewState> = MutableStateFlow(LoadingViewState.Idle)
}
