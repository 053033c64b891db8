/*
 * Reads the Unity result argument via LoginNavigationDirections and forwards it to
 * unityViewModel.handleResult; a null argument throws.
 */
package com.pribenia.sdk.ui.composeable.member

import androidx.navigation.NavBackStackEntry
import com.pribenia.sdk.presentation.login.navi.LoginNavigationDirections

internal suspend fun MemberActivity.handleUnityResult(entry: NavBackStackEntry) {
    val result = LoginNavigationDirections.Unity.getResult(entry)!!
    unityViewModel.handleResult(result)
}
