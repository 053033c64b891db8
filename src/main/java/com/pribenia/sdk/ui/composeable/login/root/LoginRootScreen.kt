/*
 * Feeds the view model's state into LoginRootView and routes every view action to submitAction.
 */
package com.pribenia.sdk.ui.composeable.login.root

import androidx.compose.runtime.Composable
import com.pribenia.sdk.presentation.login.root.LoginRootViewModel

@Composable
fun LoginRootScreen(
    viewModel: LoginRootViewModel,
) {
    LoginRootView(
        state = viewModel.state,
        onAction = viewModel::submitAction
        )
}
