package com.pribenia.sdk.presentation

import androidx.navigation.NamedNavArgument

/**
 * One route of a NavHost; the Login/Member/Binding directions hold these as singletons.
 */
interface NavigationCommand {
    val arguments: List<NamedNavArgument>
    val destination: String
}
