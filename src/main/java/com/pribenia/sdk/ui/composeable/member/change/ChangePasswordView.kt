/*
 * Renders the change-password form by wrapping the shared password verification view with a
 * change-specific header and confirm label. Each PasswordVerifyViewAction is mapped one-to-one
 * onto a ChangePasswordAction and passed to the caller's onAction callback, so this view holds no
 * state of its own.
 */
package com.pribenia.sdk.ui.composeable.member.change

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.member.change.ChangePasswordAction
import com.pribenia.sdk.presentation.member.change.ChangePasswordViewState
import com.pribenia.sdk.ui.composeable.login.until.PasswordVerifyView
import com.pribenia.sdk.ui.composeable.login.until.PasswordVerifyViewAction
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.theme.MegaSDKTheme

@Composable
internal fun ChangePasswordView(state: ChangePasswordViewState, onAction: ((ChangePasswordAction) -> Unit)) {

    // The account shown comes from state.email, and the header type selects the change variant of
    // the shared form.
    PasswordVerifyView(
        headerType = HeaderType.MemberHeaderType.Change(),
        sendBtnText = stringResource(R.string.common_confirm_btn),
        account = state.email
    ) { action ->
        when (action) {
            is PasswordVerifyViewAction.OnConfirmAction -> {
                // Password, verification code and both token fields are copied through unchanged
                // for the caller to submit.
                onAction(ChangePasswordAction.OnConfirmAction(
                    password = action.password,
                    verifyCode = action.verifyCode,
                    tokenType = action.tokenType,
                    token = action.token
                ))
            }

            is PasswordVerifyViewAction.OnSendVerifyCodeAction -> {
                // Carries the email reported by the shared view, not state.email.
                onAction(ChangePasswordAction.OnSendVerifyCodeAction(action.email, action.tokenType, action.token))
            }

            PasswordVerifyViewAction.OnBackAction -> {
                onAction(ChangePasswordAction.OnBackAction)
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewChangePasswordView() {
    MegaSDKTheme {
        ChangePasswordView(ChangePasswordViewState()) {

        }
    }
}
