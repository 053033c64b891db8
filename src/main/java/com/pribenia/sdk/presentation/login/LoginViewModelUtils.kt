/*
 * Gives login view models their default ViewModelUtils behaviour by binding it to the login
 * navigation and state singletons. Because of this, back, loading and error reporting act on
 * objects shared by every implementer rather than on per-instance state. Implementers only mix it
 * in, with nothing to set up first.
 */
package com.pribenia.sdk.presentation.login

import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.login.navi.LoginNavigationDirections
import com.pribenia.sdk.presentation.login.navi.LoginNavigationManager
import com.pribenia.sdk.presentation.util.ViewModelUtils
import com.pribenia.sdk.presentation.util.result.ViewResult

interface LoginViewModelUtils : ViewModelUtils {

    override fun navigationManager(): LoginNavigationManager {
        return LoginNavigationManager
    }

    override fun stateManager(): LoginStateManager {
        return LoginStateManager
    }

    override fun back() {
        navigationManager().navigate(LoginNavigationDirections.back)
    }

    override fun loading() {
        stateManager().showLoading()
    }

    override fun hideLoading() {
        stateManager().hideLoading()
    }

    /**
     * Shows a failure by leaving for the login result route with a BackError that carries the
     * exception's string value.
     */
    fun backErrorException(exception: MegaException) {
        navigationManager().navigate(
            LoginNavigationDirections.Result.loginResult(
                ViewResult.Login.BackError(
                    exception.toStringValue()
                )
            )
        )
    }


}
