/*
 * Binds RegisterView to a BaseRegisterViewModel, passing each RegisterAction the view raises
 * straight to submitAction.
 */
package com.pribenia.sdk.ui.composeable.login.register

import androidx.compose.runtime.Composable
import com.pribenia.sdk.presentation.util.register.BaseRegisterViewModel

@Composable
fun RegisterScreen(
    viewModel: BaseRegisterViewModel
){
    RegisterView(
        onAction = { action ->
            viewModel.submitAction(action)
        }
    )
}
