/*
 * Lets an implementing view model send UnityActivityAction events to subscribers by emitting each
 * one into its shared flow.
 */
package com.pribenia.sdk.presentation.unity

import kotlinx.coroutines.flow.MutableSharedFlow

interface ActivityUnityViewModel {
    val activityAction: MutableSharedFlow<UnityActivityAction>

    suspend fun submitAction(action: UnityActivityAction) {
        activityAction.emit(action)
    }
}
