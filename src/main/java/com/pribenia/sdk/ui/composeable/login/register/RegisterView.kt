/*
 * Builds the registration form on top of RegisterVerifyView, supplying the register header and
 * send-button text, and converts that view's generic actions into RegisterAction values for the
 * caller. Confirmation data passes through field by field, and back navigation maps one to one.
 */
package com.pribenia.sdk.ui.composeable.login.register

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.util.register.RegisterAction
import com.pribenia.sdk.ui.composeable.login.until.RegisterVerifyView
import com.pribenia.sdk.ui.composeable.login.until.RegisterVerifyViewAction
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.theme.MegaSDKTheme

@Composable
fun RegisterView(
    onAction: (RegisterAction) -> Unit
) {
    RegisterVerifyView(
        headerType = HeaderType.LoginHeaderType.Register(),
        sendBtnText = stringResource(id = R.string.register_send_btn)
    ) { action ->
        when (action) {
            is RegisterVerifyViewAction.OnConfirmAction -> {
                // The four fields are copied unchanged, so no checking of account, password or
                // token happens in this mapping.
                onAction(
                    RegisterAction.OnConfirmAction(
                        account = action.account,
                        password = action.password,
                        token = action.token,
                        tokenType = action.tokenType
                    )
                )
            }

            RegisterVerifyViewAction.OnBackAction -> {
                onAction(RegisterAction.OnBackAction)
            }
        }
    }
}

@Composable
@Preview
fun PreviewRegister() {
    // The preview uses a no-op handler, so interacting with the preview emits nothing.
    MegaSDKTheme {
        RegisterView(
            onAction = {

            }
        )
    }
}
