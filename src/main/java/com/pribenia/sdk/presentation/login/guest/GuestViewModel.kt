/*
 * Runs the guest login screen's logic. Callers pass GuestAction values to submitAction, which
 * emits them into a shared flow. A collector started in init takes each action and dispatches it.
 * A guest login collects the use case's result flow and maps Loading, Success and Error to loading
 * calls and navigation. Success leads to a Unity guest landing result and an error leads to a
 * login error result. Cloudflare host failures are ignored.
 */
package com.pribenia.sdk.presentation.login.guest

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pribenia.sdk.domain.usecases.login.GuestLoginUseCase
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.login.LoginViewModelUtils
import com.pribenia.sdk.presentation.login.navi.LoginNavigationDirections
import com.pribenia.sdk.presentation.login.navi.LoginNavigationManager
import com.pribenia.sdk.presentation.unity.LandingAction
import com.pribenia.sdk.presentation.unity.UnityActivityAction
import com.pribenia.sdk.presentation.unity.UnityResult
import com.pribenia.sdk.presentation.util.TokenType
import com.pribenia.sdk.presentation.util.result.ViewResult

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow

class GuestViewModel(
    private val navigationManager: LoginNavigationManager = LoginNavigationManager,
) : ViewModel(), LoginViewModelUtils {
    /**
     * Has no replay or buffer, so an action reaches only the collector that is already subscribed.
     */
    private val _intents = MutableSharedFlow<GuestAction>()
    /**
     * Built on the first guest login, so a screen that only goes back never creates the use case.
     */
    private val guestLoginUseCase: GuestLoginUseCase by lazy {
        GuestLoginUseCase()
    }

    init {
        processIntents()
    }

    private fun processIntents() {
        viewModelScope.launch {
            _intents.collect { handleAction(it) }
        }
    }

    /**
     * Emits in a new coroutine so callers never suspend; emit waits until the collector receives
     * the action.
     */
    internal fun submitAction(action: GuestAction) {
        viewModelScope.launch {
            _intents.emit(action)
        }
    }

    private fun handleAction(action: GuestAction) {
        when (action) {
            is GuestAction.BackAction -> back()
            is GuestAction.CloudFlareHostFail -> Unit
            is GuestAction.GuestLogin -> performGuestLogin(action.tokenType, action.token)
        }
    }

    /**
     * Each call launches its own collection, so repeated GuestLogin actions run at the same time
     * rather than one after another.
     */
    private fun performGuestLogin(tokenType: TokenType, token: String) {
        viewModelScope.launch {
            guestLoginUseCase.execute(tokenType, token).collect { result ->
                when (result) {
                    Result.Loading -> showLoading()
                    is Result.Success -> {
                        // Both final results hide the loader before navigating away.
                        hideLoading()
                        handleGuestLoginSuccess()
                    }

                    is Result.Error -> {
                        hideLoading()
                        handleGuestLoginFailure(result.exception)
                    }
                }
            }
        }
    }

    private fun showLoading() {
        loading()
    }

    /**
     * The error screen gets the exception as text through toStringValue.
     */
    private fun handleGuestLoginFailure(error: MegaException) {
        navigationManager.navigate(
            LoginNavigationDirections.Result.loginResult(
                ViewResult.Login.Error(error.toStringValue())
            )
        )
    }

    private fun handleGuestLoginSuccess() {
        navigationManager.navigate(
            LoginNavigationDirections.Unity.result(
                UnityResult.OnUnityActivityActionResult(
                    UnityActivityAction.OnLandingLoginResultAction(
                        landingAction = LandingAction.Guest
                    )
                )
            )
        )
    }
}
