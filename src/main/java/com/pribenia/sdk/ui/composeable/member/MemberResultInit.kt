/*
 * Pulls the view result argument from the back-stack entry and initialises resultViewModel with
 * it; a null argument throws NullPointerException.
 */
package com.pribenia.sdk.ui.composeable.member

import androidx.navigation.NavBackStackEntry
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections

internal suspend fun MemberActivity.initMemberResult(entry: NavBackStackEntry) {
    val viewResult = MemberNavigationDirections.MemberResult.getViewResult(entry)!!
    resultViewModel.initState(viewResult)
}
