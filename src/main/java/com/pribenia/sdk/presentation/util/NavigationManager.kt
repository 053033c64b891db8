/*
 * Contract for requesting navigation to a NavigationCommand's route.
 */
package com.pribenia.sdk.presentation.util

import com.pribenia.sdk.presentation.NavigationCommand

interface NavigationManager {
    fun navigate(directions: NavigationCommand)
}
