/*
 * Declares the closed set of user events the Mega login screen sends to LoginMegaViewModel:
 * confirm credentials, forgotten password, registration and going back.
 */
package com.pribenia.sdk.presentation.login.mega

import com.pribenia.sdk.presentation.util.TokenType

sealed class LoginMegaAction {
    data class OnConfirmAction(
        val account: String,
        val password: String,
        val token: String,
        val tokenType: TokenType,
        val rememberEmail: Boolean
    ): LoginMegaAction()
    data object OnForgetPasswordAction: LoginMegaAction()
    data object OnRegisterAction: LoginMegaAction()

    data object OnBackAction: LoginMegaAction()
}
