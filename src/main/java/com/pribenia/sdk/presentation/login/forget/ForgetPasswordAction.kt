/*
 * User intents from the forgot-password screen. Each intent carries all its handler needs,
 * including the token type and token sent with the email or code.
 */
package com.pribenia.sdk.presentation.login.forget

import com.pribenia.sdk.presentation.util.TokenType

sealed class ForgetPasswordAction {
    data class OnSendVerifyCodeAction(
        val email: String,
        val tokenType: TokenType,
        val token: String
    ) :
        ForgetPasswordAction()

    data class OnConfirmAction(
        val verifyCode: String,
        val password: String,
        val tokenType: TokenType,
        val token: String
    ) :
        ForgetPasswordAction()


    data object OnBackAction : ForgetPasswordAction()
}
