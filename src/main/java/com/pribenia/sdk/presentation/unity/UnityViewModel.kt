/*
 * Turns each incoming UnityResult into a UnityActivityAction emitted on a shared flow exposed
 * through ActivityUnityViewModel.
 */
package com.pribenia.sdk.presentation.unity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class UnityViewModel : ViewModel(), ActivityUnityViewModel {

    /**
     * With no replay or buffer, emit waits for current collectors, and actions sent while nothing
     * collects are lost.
     */
    override val activityAction = MutableSharedFlow<UnityActivityAction>()

    private fun onUnityActivityAction(action: UnityActivityAction) {
        viewModelScope.launch {
            activityAction.emit(action)
        }
    }

    fun handleResult(result: UnityResult) {
        when (result) {
            is UnityResult.OnUnityActivityActionResult -> onUnityActivityAction(result.action)
        }
    }
}
