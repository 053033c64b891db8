/*
 * Reads the police type through LoginNavigationDirections.Policies, not the member directions, and
 * initialises policesViewModel; a null value throws.
 */
package com.pribenia.sdk.ui.composeable.member

import androidx.navigation.NavBackStackEntry
import com.pribenia.sdk.presentation.login.navi.LoginNavigationDirections

internal suspend fun MemberActivity.initPolicesState(entry: NavBackStackEntry) {
    val policeType = LoginNavigationDirections.Policies.getPoliceType(entry)!!
    policesViewModel.initState(policeType)
}
