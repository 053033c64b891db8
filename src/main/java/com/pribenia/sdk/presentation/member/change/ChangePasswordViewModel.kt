/*
 * Drives the change-password screen. Actions from the UI go into a shared flow through
 * submitAction. A collector started in init handles them in order and routes each to the inherited
 * send-code, reset or back operation. When the inherited reset reports success, a token refresh
 * runs, and its outcome navigates to either a change-success result or an error result asking the
 * user to log in again. The state carries only the logged-in email, filled by initState.
 */
package com.pribenia.sdk.presentation.member.change

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.domain.usecases.until.RefreshTokenUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.member.MemberViewModelUtils
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.password.ResetPasswordViewModel
import com.pribenia.sdk.presentation.util.result.ViewResult
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for change or reset password
 * */
class ChangePasswordViewModel: ResetPasswordViewModel(), MemberViewModelUtils {
    private val getLoginResultUseCase by lazy { GetLoginResultUseCase() }
    private val refreshTokenUseCase by lazy { RefreshTokenUseCase() }

    /**
     * Replaced as a whole by initState and keeps its empty-email default when no login result is
     * available.
     */
    var state by mutableStateOf(ChangePasswordViewState())
        private set

    /**
     * Created with no replay or buffer, so each emit suspends until the collector launched in init
     * has taken the action.
     */
    private val _actions = MutableSharedFlow<ChangePasswordAction>()

    init {
        collectActions()
    }

    private fun collectActions() {
        viewModelScope.launch {
            _actions.collect {
                // The collector calls this in emission order for each action.
                handleAction(it)
            }
        }
    }

    private fun handleAction(action: ChangePasswordAction) {
        when(action) {
            is ChangePasswordAction.OnSendVerifyCodeAction -> {
                performSendVerifyCode(action.email, action.tokenType, action.token)
            }
            is ChangePasswordAction.OnConfirmAction -> {
                performResetPassword(action.password, action.verifyCode, action.tokenType, action.token)
            }
            ChangePasswordAction.OnBackAction -> {
                back()
            }
        }
    }

    private fun changePasswordSuccess() {
        viewModelScope.launch {
            // Loading shows the spinner, and both Error and Success hide it before navigating.
            refreshTokenUseCase.execute().collect {
                when(it) {
                    is Result.Error -> {
                        hideLoading()
                        pleaseReLogin()
                    }
                    is Result.Success -> {
                        hideLoading()
                        refreshTokenSuccess()
                    }
                    Result.Loading -> {loading()}
                }
            }
        }
    }

    /*
    * FAIL: Go to login again
    * */
    private fun pleaseReLogin() {
        // Builds an exit-error result from a string resource and a MegaException with the same
        // code.
        navigationManager().navigate(MemberNavigationDirections.MemberResult.memberResult(
            ViewResult.Member.ExitError(
                StringValue.StringResource(R.string.error_try_relogin_1019),
                MegaException(1019)
            )
        ))
    }

    /*
    * SUCCESS: Show the change success result
    * */
    private fun refreshTokenSuccess() {
        navigationManager().navigate(MemberNavigationDirections.MemberResult.memberResult(
            ViewResult.Member.ChangeSuccess(
                StringValue.StringResource(R.string.change_password_success_text)
            )
        ))
    }

    internal fun submitAction(action: ChangePasswordAction) {
        // Launches so that callers from the UI need not suspend while the emit waits for the
        // collector.
        viewModelScope.launch {
            this@ChangePasswordViewModel._actions.emit(action)
        }
    }

    /*
    * get email
    * */
    fun initState() {
        // When the use case returns null, the state is left unchanged.
        getLoginResultUseCase.execute()?.let {
            state = ChangePasswordViewState(
                email = it.email
            )
        }
    }

    //region override function
    override fun onError(exception: MegaException) {
        // Goes back with the error, using the change header with false passed in.
        performBackError(
            exception = exception,
            headerType = HeaderType.MemberHeaderType.Change(false)
        )
    }

    override fun showLoading() {
        loading()
    }

    override fun dismissLoading() {
        hideLoading()
    }

    override fun resetPasswordSuccess() {
        // After the reset succeeds, the flow continues into the token refresh and does not
        // navigate directly.
        changePasswordSuccess()
    }
    //endregion
}
