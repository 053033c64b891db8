/*
 * Holds the current member navigation command in a StateFlow that starts at none; each navigate
 * call replaces it for collectors to observe.
 */
package com.pribenia.sdk.presentation.member.navi

import com.pribenia.sdk.presentation.NavigationCommand
import com.pribenia.sdk.presentation.util.NavigationManager
import kotlinx.coroutines.flow.MutableStateFlow

object MemberNavigationManager : NavigationManager {
    var direction: MutableStateFlow<NavigationCommand> = MutableStateFlow(MemberNavigationDirections.none)
    override fun navigate(directions: NavigationCommand) {
        direction.value = directions
    }
}
