/*
 * Base view model that sends a verification code to an email and resets a password with that code,
 * turning each step's Result stream into calls to four hooks a subclass implements. A Loading
 * emission calls showLoading. Success or Error first calls dismissLoading, then
 * resetPasswordSuccess or onError. Each call launches its own coroutine in viewModelScope, so the
 * work is cancelled when the view model is cleared.
 */
package com.pribenia.sdk.presentation.util.password

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.until.ResetPasswordUseCase
import com.pribenia.sdk.domain.usecases.until.SendVerifyEmailUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.TokenType
import kotlinx.coroutines.launch

abstract class ResetPasswordViewModel : ViewModel() {
    /**
     * Both use cases are built lazily on first use and then reused for the lifetime of this view
     * model.
     */
    private val sendVerifyEmailUseCase: SendVerifyEmailUseCase by lazy {
        SendVerifyEmailUseCase()
    }

    private val resetPasswordUseCase: ResetPasswordUseCase by lazy {
        ResetPasswordUseCase()
    }


    protected fun performResetPassword(
        password: String,
        verifyCode: String,
        tokenType: TokenType,
        token: String
    ) {
        viewModelScope.launch {
            resetPasswordUseCase.execute(
                verifyCode = verifyCode,
                password = password,
                tokenType = tokenType,
                token = token,
            ).collect { result ->
                when (result) {
                    Result.Loading -> {
                        showLoading()
                    }

                    is Result.Success -> {
                        // The indicator is hidden before the success hook runs, so the hook starts
                        // with no loading shown.
                        dismissLoading()
                        resetPasswordSuccess()
                    }

                    is Result.Error -> {
                        dismissLoading()
                        onError(result.exception)
                    }
                }
            }
        }
    }


    /**
     * On Success this only hides the loading indicator, and no hook reports that the code was
     * sent, so a subclass learns of success only by not getting onError.
     */
    protected fun performSendVerifyCode(email: String, tokenType: TokenType, token: String) {
        viewModelScope.launch {
            // The two parameters after the email keep their defaults
            sendVerifyEmailUseCase.execute(email, tokenType = tokenType, token = token).collect { result ->
                when (result) {
                    Result.Loading -> {
                        showLoading()
                    }

                    is Result.Success -> {
                        dismissLoading()
                    }

                    is Result.Error -> {
                        dismissLoading()
                        onError(result.exception)
                    }
                }
            }
        }
    }


    abstract fun resetPasswordSuccess()
    abstract fun onError(exception: MegaException)
    abstract fun showLoading()
    abstract fun dismissLoading()
}
