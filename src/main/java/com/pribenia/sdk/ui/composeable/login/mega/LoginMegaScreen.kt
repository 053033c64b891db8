/*
 * Connects the Mega login view to its view model by forwarding each emitted action to
 * submitAction.
 */
package com.pribenia.sdk.ui.composeable.login.mega

import androidx.compose.runtime.Composable
import com.pribenia.sdk.presentation.login.mega.LoginMegaViewModel

@Composable
fun LoginMegaScreen(viewModel: LoginMegaViewModel) {
    LoginMegaView(
        onAction = { action ->
            viewModel.submitAction(action)
        }
    )
}
