/*
 * Reads the OAuth type from the confirm destination's back-stack entry and passes it with
 * isTakeover to confirmViewModel; a missing value throws.
 */
package com.pribenia.sdk.ui.composeable.member

import androidx.navigation.NavBackStackEntry
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections

internal suspend fun MemberActivity.initConfirmState(entry: NavBackStackEntry) {
    val oauthType = MemberNavigationDirections.BindingConfirm.getOAuthType(entry)!!
    confirmViewModel.initState(oauthType, isTakeover)
}
