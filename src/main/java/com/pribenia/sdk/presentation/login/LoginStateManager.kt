/*
 * One loading state shared by all login screens, held in a singleton flow starting at Idle.
 */
package com.pribenia.sdk.presentation.login

import com.pribenia.sdk.presentation.LoadingViewState
import com.pribenia.sdk.presentation.ViewStateManager
import kotlinx.coroutines.flow.MutableStateFlow

object LoginStateManager : ViewStateManager{
    override var state: MutableStateFlow<LoadingViewState> = MutableStateFlow(LoadingViewState.Idle)

}
