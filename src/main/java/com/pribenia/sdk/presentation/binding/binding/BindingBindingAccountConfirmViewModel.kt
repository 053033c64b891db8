/*
 * Adapts the callbacks of the base account-confirm view model to the binding flow. Its loading
 * hooks drive the shared loading state, and failures are routed to result screens. Success, or a
 * request to bind a new account, becomes a navigation command.
 */
package com.pribenia.sdk.presentation.binding.binding

import com.pribenia.sdk.R
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.binding.BindingViewModelUtils
import com.pribenia.sdk.presentation.login.navi.BindingNavigationDirections
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.binding.BindingAccountConfirmViewModel
import com.pribenia.sdk.presentation.util.result.ViewResult

class BindingBindingAccountConfirmViewModel
    : BindingAccountConfirmViewModel(), BindingViewModelUtils {

    // The base class's loading hooks map onto the interface helpers, so this screen toggles the
    // same loading flag as every other binding screen.
    override fun showLoading() {
        loading()
    }

    override fun dismissLoading() {
        hideLoading()
    }

    override fun onExitError(exception: MegaException) {
        performExitError(exception)
    }

    override fun onFail(exception: MegaException) {
        performBackError(exception)
    }

    // A success result carries a localized string resource rather than text taken from an
    // exception.
    override fun onBindingSuccess() {
        navigationManager().navigate(
            BindingNavigationDirections.BindingResult.bindingResult(
                ViewResult.Binding.BindingSuccess(
                    StringValue.StringResource(R.string.binding_success_text)
                )
            )
        )
    }

    override fun onBack() {
        back()
    }

    // A request to bind a new account goes to the register destination.
    override fun onBindingMegaAccount() {
        performBindingMegaAccount()
    }

    private fun performBindingMegaAccount() {
        navigationManager().navigate(BindingNavigationDirections.register)
    }
}
