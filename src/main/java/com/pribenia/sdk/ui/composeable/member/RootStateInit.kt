/*
 * Suspends while rootViewModel.initState runs with the activity's isTakeover flag.
 */
package com.pribenia.sdk.ui.composeable.member

internal suspend fun MemberActivity.initRootState() {
    rootViewModel.initState(isTakeover)
}
