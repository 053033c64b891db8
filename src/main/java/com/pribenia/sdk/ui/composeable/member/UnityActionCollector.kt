/*
 * Hands each unityViewModel activity action, with isTakeover, to handleUnityActivityAction,
 * suspending until collection ends or is cancelled.
 */
package com.pribenia.sdk.ui.composeable.member

internal suspend fun MemberActivity.collectUnityActions() {
    unityViewModel.activityAction.collect { action ->
        handleUnityActivityAction(this@collectUnityActions, action, isTakeover)
    }
}
