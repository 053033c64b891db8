/*
 * Binds the view model's state to the change-password view and forwards every user action to
 * submitAction.
 */
package com.pribenia.sdk.ui.composeable.member.change

import androidx.compose.runtime.Composable
import com.pribenia.sdk.presentation.member.change.ChangePasswordViewModel

@Composable
fun ChangePasswordScreen(viewModel: ChangePasswordViewModel) {
    ChangePasswordView(viewModel.state) {
        viewModel.submitAction(it)
    }
}
