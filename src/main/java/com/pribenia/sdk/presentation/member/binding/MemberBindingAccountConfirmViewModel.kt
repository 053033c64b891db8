/*
 * Connects the generic binding-account confirm view model to the member flow by implementing its
 * callbacks with the MemberViewModelUtils helpers. Loading callbacks switch the shared member
 * loading state on and off. Failures become back or exit errors on the result screen. Success
 * navigates to that same result screen with a message from a string resource.
 */
package com.pribenia.sdk.presentation.member.binding

import com.pribenia.sdk.R
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.member.MemberViewModelUtils
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.binding.BindingAccountConfirmViewModel
import com.pribenia.sdk.presentation.util.result.ViewResult

internal class MemberBindingAccountConfirmViewModel : BindingAccountConfirmViewModel(),
    MemberViewModelUtils {

    override fun showLoading() {
        loading()
    }

    override fun dismissLoading() {
        hideLoading()
    }

    override fun onExitError(exception: MegaException) {
        performExitError(exception)
    }

    /**
     * No header is passed, so the error uses the default Binding(false) header from
     * performBackError.
     */
    override fun onFail(exception: MegaException) {
        performBackError(exception)
    }

    override fun onBindingSuccess() {
        navigationManager().navigate(
            MemberNavigationDirections.MemberResult.memberResult(
                result = ViewResult.Member.BindingSuccess(
                    msg = StringValue.StringResource(R.string.binding_success_text)
                )
            )
        )
    }

    override fun onBack() {
        back()
    }

    /**
     * Unlike the other outcomes, this opens the register destination instead of a result screen.
     */
    override fun onBindingMegaAccount() {
        navigationManager().navigate(MemberNavigationDirections.register)
    }
}
