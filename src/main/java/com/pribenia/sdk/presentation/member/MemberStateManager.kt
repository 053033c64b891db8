/*
 * One shared singleton holding the member flow's loading state as a flow that starts at
 * LoadingViewState.Idle.
 */
package com.pribenia.sdk.presentation.member

import com.pribenia.sdk.presentation.LoadingViewState
import com.pribenia.sdk.presentation.ViewStateManager

import kotlinx.coroutines.flow.MutableStateFlow

internal object MemberStateManager: ViewStateManager {

    override var state: MutableStateFlow<LoadingViewState> = MutableStateFlow(LoadingViewState.Idle)

}
