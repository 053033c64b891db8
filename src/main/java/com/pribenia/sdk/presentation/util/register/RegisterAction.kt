/*
 * Actions the registration screen posts: a confirm that carries the credentials and token, or a
 * back press.
 */
package com.pribenia.sdk.presentation.util.register

import com.pribenia.sdk.presentation.util.TokenType

sealed class RegisterAction {

    data class OnConfirmAction(
        val account: String,
        val password: String,
        val token: String,
        val tokenType: TokenType
    ) : RegisterAction()

    data object OnBackAction : RegisterAction()

}
