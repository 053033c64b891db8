/*
 * Binds a ForgetPasswordViewModel to ForgetPasswordView, passing the view model's state down and
 * sending each emitted action back through submitAction.
 */
package com.pribenia.sdk.ui.composeable.login.forget

import androidx.compose.runtime.Composable
import com.pribenia.sdk.presentation.login.forget.ForgetPasswordViewModel

@Composable
internal fun ForgetPasswordScreen(
    viewModel: ForgetPasswordViewModel,
) {
    val state = viewModel.state
    ForgetPasswordView(state = state) {
        viewModel.submitAction(it)
    }
}
