/*
 * Turns user actions from the binding account screen into navigation commands and sends exit
 * errors to the shared error result.
 */
package com.pribenia.sdk.presentation.binding.binding

import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.binding.BindingViewModelUtils
import com.pribenia.sdk.presentation.login.navi.BindingNavigationDirections
import com.pribenia.sdk.presentation.util.binding.BindingAccountViewAction
import com.pribenia.sdk.presentation.util.binding.BindingAccountViewModel

class BindingBindingAccountViewModel : BindingAccountViewModel(), BindingViewModelUtils {

    /**
     * An OAuth click passes its oAuth value to the confirm destination, and the change-password
     * click does nothing in this flow.
     */
    override fun handleAction(action: BindingAccountViewAction) {
        when (action) {
            is BindingAccountViewAction.OnOAuthClick -> {
                navigationManager().navigate(
                    BindingNavigationDirections.BindingConfirm.goConfirm(action.oAuth)
                )
            }
            is BindingAccountViewAction.OnMegaChangePasswordClick -> {
                // Nothing to do for this action here
            }
            // The back click is matched by equality rather than by type, because it is a single
            // object.
            BindingAccountViewAction.OnBackClick -> {
                back()
            }
        }
    }

    override fun onExitError(exception: MegaException) {
        performExitError(exception)
    }
}
