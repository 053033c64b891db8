/*
 * Turns binding-account screen actions into member-flow navigation. An OAuth click opens the
 * confirm screen for that choice, a back click pops the screen, and the change-password click
 * opens the change screen. Exit errors go through the shared member exit-error handling.
 */
package com.pribenia.sdk.presentation.member.binding

import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.member.MemberViewModelUtils
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections
import com.pribenia.sdk.presentation.util.binding.BindingAccountViewAction
import com.pribenia.sdk.presentation.util.binding.BindingAccountViewModel

internal class MemberBindingAccountViewModel : BindingAccountViewModel(), MemberViewModelUtils {

    override fun handleAction(action: BindingAccountViewAction) {
        when(action){
            is BindingAccountViewAction.OnOAuthClick -> {
                // The clicked action's oAuth value is passed into the confirm destination.
                navigationManager().navigate(
                    MemberNavigationDirections.BindingConfirm.goConfirm(
                        action.oAuth
                    )
                )
            }
            BindingAccountViewAction.OnBackClick -> back()
            is BindingAccountViewAction.OnMegaChangePasswordClick -> {
                navigationManager().navigate(MemberNavigationDirections.change)
            }
        }
    }

    override fun onExitError(exception: MegaException) {
        performExitError(exception)
    }

}
