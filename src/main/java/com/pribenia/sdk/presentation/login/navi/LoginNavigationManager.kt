/*
 * Holds the login flow's current navigation command in a StateFlow, and navigate replaces it.
 */
package com.pribenia.sdk.presentation.login.navi

import com.pribenia.sdk.presentation.NavigationCommand
import com.pribenia.sdk.presentation.util.NavigationManager

import kotlinx.coroutines.flow.MutableStateFlow

object LoginNavigationManager : NavigationManager {

    var direction: MutableStateFlow<NavigationCommand> = MutableStateFlow(LoginNavigationDirections.none)

    override fun navigate(directions: NavigationCommand) {
        // StateFlow skips a value equal to the current one, so sending the same command twice
        // emits once.
        direction.value = directions
    }
}
