/*
 * Suspends while changeViewModel.initState runs; unlike the other init helpers, it passes no
 * takeover flag.
 */
package com.pribenia.sdk.ui.composeable.member

internal suspend fun MemberActivity.initChangeState() {
    changeViewModel.initState()
}
