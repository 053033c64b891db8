/*
 * User actions from the change-password screen: going back, asking for a verify code for an email,
 * and confirming a new password with that code. Both requests carry a token and its TokenType.
 */
package com.pribenia.sdk.presentation.member.change

import com.pribenia.sdk.presentation.util.TokenType

internal sealed class ChangePasswordAction{
    data object OnBackAction: ChangePasswordAction()

    data class OnSendVerifyCodeAction(
        val email: String,
        val tokenType: TokenType,
        val token: String
    ):ChangePasswordAction()

    data class OnConfirmAction(
        val password: String,
        val verifyCode: String,
        val tokenType: TokenType,
        val token: String
    ):ChangePasswordAction()
}
