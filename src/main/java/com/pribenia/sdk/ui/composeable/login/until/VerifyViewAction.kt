package com.pribenia.sdk.ui.composeable.login.until

import com.pribenia.sdk.presentation.util.TokenType

/**
 * What PasswordVerifyView reports: back, a request for an e-mail code, or the new password with
 * that code.
 */
sealed class PasswordVerifyViewAction {
    data object OnBackAction : PasswordVerifyViewAction()

    data class OnSendVerifyCodeAction(
        val email: String,
        val tokenType: TokenType,
        val token: String
    ) : PasswordVerifyViewAction()

    data class OnConfirmAction(
        val password: String,
        val verifyCode: String,
        val tokenType: TokenType,
        val token: String
    ) : PasswordVerifyViewAction()
}

/**
 * What RegisterVerifyView reports: back, or the account, password and captcha token to register.
 */
sealed class RegisterVerifyViewAction {
    data object OnBackAction : RegisterVerifyViewAction()

    data class OnConfirmAction(
        val account: String,
        val password: String,
        val token: String,
        val tokenType: TokenType
    ) : RegisterVerifyViewAction()
}
