/*
 * Opens a URL taken from the web destination's back-stack entry with an ACTION_VIEW intent, then
 * navigates back from that destination.
 */
package com.pribenia.sdk.ui.composeable.member

import android.content.Intent
import android.net.Uri
import androidx.navigation.NavBackStackEntry
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections
import com.pribenia.sdk.presentation.member.navi.MemberNavigationManager

internal suspend fun MemberActivity.launchWebResult(entry: NavBackStackEntry) {
    val url = MemberNavigationDirections.Web.getResult(entry)!!
    val intent = Intent(Intent.ACTION_VIEW).apply {
        data = Uri.parse(url)
    }
    allowStop = true
    // With no launcher registered, nothing opens, yet the navigation below still goes back.
    webViewResultLauncher?.launch(intent)
    // Runs right after launch without waiting for any result, so the web destination leaves the
    // back stack at once.
    MemberNavigationManager.navigate(MemberNavigationDirections.back)
}
