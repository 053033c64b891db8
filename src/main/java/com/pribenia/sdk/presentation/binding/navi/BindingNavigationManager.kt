/*
 * Publishes the latest navigation command through a state flow for an observer to act on; it
 * starts at the none direction.
 */
package com.pribenia.sdk.presentation.binding.navi

import com.pribenia.sdk.presentation.NavigationCommand
import com.pribenia.sdk.presentation.login.navi.BindingNavigationDirections
import com.pribenia.sdk.presentation.util.NavigationManager
import kotlinx.coroutines.flow.MutableStateFlow

object BindingNavigationManager : NavigationManager {

    var direction: MutableStateFlow<NavigationCommand> = MutableStateFlow(BindingNavigationDirections.none)

    /**
     * A state flow ignores a value equal to the current one, so sending the same command twice
     * does not emit again.
     */
    override fun navigate(directions: NavigationCommand) {
        direction.value = directions
    }
}
