package com.pribenia.sdk.ui.composeable.login.until

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.pribenia.sdk.config.Config
import com.pribenia.sdk.presentation.util.TokenType

/**
 * The password view's "send code" step: reports the account (first of the input pair) with the
 * token type and token, clears the token and asks for a fresh one, starts the 60-second resend
 * countdown and shows the password fields.
 */
@Suppress("UNCHECKED_CAST")
internal fun sendVerifyCode(
    onAction: Function1<*, *>,
    accountInput: Pair<*, *>,
    tokenText: MutableState<*>,
    tokenType: MutableState<*>,
    tokenRefreshKey: MutableIntState,
    countdownSeconds: MutableIntState,
    showPasswordSection: MutableState<*>
): Any? {
    (onAction as (PasswordVerifyViewAction) -> Unit).invoke(
        PasswordVerifyViewAction.OnSendVerifyCodeAction(
            (accountInput.first as MutableState<String>).value,
            tokenType.value as TokenType,
            tokenText.value as String
        )
    )
    (tokenText as MutableState<String>).value = ""
    tokenRefreshKey.intValue++
    countdownSeconds.intValue = Config.VERIFY_EMAIL_DELAY_SECOND
    (showPasswordSection as MutableState<Boolean>).value = true
    return Unit
}
