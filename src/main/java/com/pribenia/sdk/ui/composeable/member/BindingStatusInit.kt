/*
 * Suspends while bindingViewModel.initStatus runs with the activity's isTakeover flag.
 */
package com.pribenia.sdk.ui.composeable.member

internal suspend fun MemberActivity.initBindingStatus() {
    bindingViewModel.initStatus(isTakeover)
}
