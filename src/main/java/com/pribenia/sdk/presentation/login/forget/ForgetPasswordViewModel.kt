/*
 * Drives the forgot-password screen. The UI submits actions into a shared flow, and a collector
 * started in init routes each action to the inherited reset-password operations or to back
 * navigation. ResetPasswordViewModel's callbacks are answered through the login navigation and
 * loading singletons. Both success and errors leave the screen through the login result route.
 * Screen state sits in a Compose state holder, so reading state recomposes when it changes.
 */
package com.pribenia.sdk.presentation.login.forget

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.pribenia.sdk.R
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.login.LoginViewModelUtils
import com.pribenia.sdk.presentation.login.navi.LoginNavigationDirections
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.password.ResetPasswordViewModel
import com.pribenia.sdk.presentation.util.result.ViewResult
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow

class ForgetPasswordViewModel : ResetPasswordViewModel(), LoginViewModelUtils {
    private val stateHolder = mutableStateOf(ForgetPasswordViewState())

    val state: ForgetPasswordViewState
        get() = stateHolder.value

    private fun setState(state: ForgetPasswordViewState) {
        stateHolder.value = state
    }

    /**
     * The flow has no replay and no buffer, so emit suspends until the single collector takes each
     * action, and actions are handled one at a time.
     */
    private val _actions = MutableSharedFlow<ForgetPasswordAction>()

    /**
     * The collector must start at construction, because an action emitted while the flow has no
     * subscriber is dropped.
     */
    init {
        collectActions()
    }


    private fun collectActions() {
        viewModelScope.launch {
            _actions.collect { action ->
                handleAction(action)
            }
        }
    }

    internal fun submitAction(action: ForgetPasswordAction) {
        viewModelScope.launch {
            _actions.emit(action)
        }
    }


    private fun handleAction(
        action: ForgetPasswordAction,
    ) {
        when (action) {

            is ForgetPasswordAction.OnConfirmAction -> {
                // The inherited call takes the password before the verify code, the reverse of the
                // action's field order.
                performResetPassword(action.password, action.verifyCode, action.tokenType, action.token)
            }

            is ForgetPasswordAction.OnSendVerifyCodeAction -> {
                performSendVerifyCode(action.email, action.tokenType, action.token)
            }

            ForgetPasswordAction.OnBackAction -> {
                back()
            }
        }
    }

    // region ResetPasswordViewModel
    override fun resetPasswordSuccess() {
        // On success the screen leaves through the login result route with a ResetSuccess message
        // taken from string resources.
        navigationManager().navigate(
            LoginNavigationDirections.Result.loginResult(
                ViewResult.Login.ResetSuccess(
                    StringValue.StringResource(
                        R.string.reset_password_success_text
                    )
                )
            )
        )
    }

    override fun onError(exception: MegaException) {
        backErrorException(exception)
    }

    /**
     * These overrides route ResetPasswordViewModel's loading hooks to the shared LoginStateManager
     * through LoginViewModelUtils.
     */
    override fun showLoading() {
        loading()
    }

    override fun dismissLoading() {
        hideLoading()
    }
    //endregion

}
