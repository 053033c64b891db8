/*
 * Adapts the shared registration screen to the login flow. The base register view model runs the
 * form and calls these hooks. Each outcome becomes a navigation to the login result screen that
 * carries a ViewResult.Login value. Showing and hiding the loading indicator goes through the
 * login helper.
 */
package com.pribenia.sdk.presentation.login.register

import com.pribenia.sdk.R
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.login.LoginViewModelUtils
import com.pribenia.sdk.presentation.login.navi.LoginNavigationDirections
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.register.BaseRegisterViewModel
import com.pribenia.sdk.presentation.util.result.ViewResult

class LoginRegisterViewModel : BaseRegisterViewModel(), LoginViewModelUtils {

    override fun onBack() {
        navigationManager().navigate(LoginNavigationDirections.back)
    }

    /**
     * The failure is wrapped as BackError, so the result screen's button steps back in the login
     * navigation instead of leaving the flow.
     */
    override fun onRegisterError(exception: MegaException) {
        navigationManager().navigate(
            LoginNavigationDirections.Result.loginResult(
                ViewResult.Login.BackError(msg = exception.toStringValue())
            )
        )
    }

    /**
     * Success opens a result screen with a countdown of 3 that then reports a Register landing
     * action to the Unity side.
     */
    override fun onRegisterSuccess() {
        navigationManager().navigate(
            LoginNavigationDirections.Result.loginResult(
                ViewResult.Login.RegisterSuccess(msg = StringValue.StringResource(R.string.register_success_text))
            )
        )
    }

    /**
     * The qualified super call selects the LoginViewModelUtils implementation for both loading
     * hooks.
     */
    override fun loading() {
        super<LoginViewModelUtils>.loading()
    }

    override fun hideLoading() {
        super<LoginViewModelUtils>.hideLoading()
    }

}
