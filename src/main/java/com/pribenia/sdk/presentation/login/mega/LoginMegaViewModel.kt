/*
 * Turns Mega login screen events into login calls, navigation and email saving. The UI hands each
 * LoginMegaAction to submitAction, which emits it into a shared flow, and a collector started in
 * init passes it to handleAction. A confirm action launches a coroutine that collects the
 * login-and-bind flow, showing a loader on Loading and navigating to an error result or a Unity
 * login-success result. Other actions only navigate or go back.
 */
package com.pribenia.sdk.presentation.login.mega

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pribenia.sdk.domain.usecases.login.MegaLoginAndBindGameIdUseCase
import com.pribenia.sdk.domain.usecases.login.SaveUserSaveEmailUseCase
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.login.LoginViewModelUtils
import com.pribenia.sdk.presentation.login.navi.LoginNavigationDirections
import com.pribenia.sdk.presentation.unity.UnityActivityAction
import com.pribenia.sdk.presentation.unity.UnityResult
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.TokenType
import com.pribenia.sdk.presentation.util.result.ViewResult
import com.orhanobut.logger.Logger

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class LoginMegaViewModel(
    val isTakeover: Boolean = false
) : ViewModel(), LoginViewModelUtils {


    private val saveEmailUseCase: SaveUserSaveEmailUseCase by lazy {
        SaveUserSaveEmailUseCase()
    }

    /**
     * Has no replay, so an action emitted before any collector subscribes is not delivered; the
     * collector started in init is what receives each one.
     */
    private val _actions = MutableSharedFlow<LoginMegaAction>()
    private val loginAndBindGameIdUseCase: MegaLoginAndBindGameIdUseCase by lazy {
        MegaLoginAndBindGameIdUseCase()
    }

    private fun collectActions() {
        viewModelScope.launch {
            _actions.collect { action ->
                handleAction(action)
            }
        }
    }

    /**
     * Runs inside the single collector, so actions are handled one at a time in emission order;
     * login is launched in its own coroutine so a slow login does not hold up later actions.
     */
    private fun handleAction(action: LoginMegaAction) {
        when (action) {
            is LoginMegaAction.OnConfirmAction -> {
                performLogin(action.account, action.password, action.token, action.tokenType)
                // Runs right after the login coroutine is launched, not after it ends, so the
                // email choice is saved whatever the login outcome; when rememberEmail is false,
                // an empty string is passed instead of the account.
                saveEmailUseCase.execute(
                    if (action.rememberEmail) action.account else ""
                )
            }

            LoginMegaAction.OnForgetPasswordAction -> {
                navigationManager().navigate(LoginNavigationDirections.reset)
            }

            LoginMegaAction.OnRegisterAction -> {
                navigationManager().navigate(LoginNavigationDirections.register)
                Logger.d("LoginMegaAction.OnRegisterAction")
            }

            LoginMegaAction.OnBackAction -> {
                back()
            }
        }
    }

    private fun performLogin(
        account: String,
        password: String,
        token: String,
        tokenType: TokenType
    ) {
        viewModelScope.launch {
            loginAndBindGameIdUseCase.execute(
                account = account,
                password = password,

                token = token,
                tokenType = tokenType,
                isTakeover = isTakeover,
                oAuthType = OAuthType.MEGA
            ).collect { result ->
                when (result) {
                    is Result.Error -> {
                        // Each final result hides the loader shown on Loading before navigating
                        // away.
                        hideLoading()
                        onLoginFail(result.exception)
                    }

                    Result.Loading -> {
                        loading()
                    }

                    is Result.Success -> {
                        hideLoading()
                        onLoginSuccess()
                    }
                }
            }
        }
    }

    /**
     * Reports the failure through the login result route, carrying the exception's string form in
     * a BackError view result.
     */
    private fun onLoginFail(megaException: MegaException) {
        navigationManager().navigate(
            LoginNavigationDirections.Result.loginResult(
                ViewResult.Login.BackError(
                    megaException.toStringValue()
                )
            )
        )
    }

    private fun onLoginSuccess() {
        navigationManager().navigate(
            LoginNavigationDirections.Unity.result(
                UnityResult.OnUnityActivityActionResult(UnityActivityAction.OnLoginSuccessAction)
            )
        )
    }

    internal fun submitAction(action: LoginMegaAction) {
        viewModelScope.launch {
            _actions.emit(action)
        }
    }


    /**
     * Placed after the property declarations so _actions is already initialized when the collector
     * subscribes to it.
     */
    init {
        collectActions()
    }

}
