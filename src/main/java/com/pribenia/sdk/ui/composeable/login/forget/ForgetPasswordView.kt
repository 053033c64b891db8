/*
 * Adapts the shared PasswordVerifyView to password reset: it chooses the reset header and the
 * send-button label, then turns each PasswordVerifyViewAction into the matching
 * ForgetPasswordAction for the caller. Verify-code requests and confirmations carry their fields
 * unchanged, so the view model gets the same email, code, password, token type and token that the
 * shared view collected.
 */
package com.pribenia.sdk.ui.composeable.login.forget

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.login.forget.ForgetPasswordAction
import com.pribenia.sdk.presentation.login.forget.ForgetPasswordViewState
import com.pribenia.sdk.ui.composeable.login.until.PasswordVerifyView
import com.pribenia.sdk.ui.composeable.login.until.PasswordVerifyViewAction
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.theme.MegaSDKTheme

@Composable
internal fun ForgetPasswordView(
    state: ForgetPasswordViewState,
    onAction: (ForgetPasswordAction) -> Unit,
) {
    // Each branch maps one PasswordVerifyViewAction to a ForgetPasswordAction, and OnBackAction
    // carries no data.
    PasswordVerifyView(
        headerType = HeaderType.LoginHeaderType.ResetPassword(),
        stringResource(R.string.reset_password_send_btn),
    ) { action ->
        when (action) {
            is PasswordVerifyViewAction.OnBackAction -> onAction.invoke(ForgetPasswordAction.OnBackAction)
            is PasswordVerifyViewAction.OnConfirmAction -> onAction.invoke(
                ForgetPasswordAction.OnConfirmAction(
                    action.verifyCode,
                    action.password,
                    action.tokenType,
                    action.token
                )
            )

            is PasswordVerifyViewAction.OnSendVerifyCodeAction -> {
                onAction.invoke(
                    ForgetPasswordAction.OnSendVerifyCodeAction(
                        action.email, action.tokenType, action.token
                    )
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewResetPasswordView() {
    // Renders the screen inside MegaSDKTheme with a default state and an action handler that
    // ignores every action.
    MegaSDKTheme {
        ForgetPasswordView(
            ForgetPasswordViewState()
        ) {

        }
    }
}
