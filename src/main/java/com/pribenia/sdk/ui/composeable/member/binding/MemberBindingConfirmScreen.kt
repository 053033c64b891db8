/*
 * Shows the binding confirmation with a portrait or landscape layout depending on orientation.
 * Both layouts get the same view model state and route their actions back to submitAction.
 */
package com.pribenia.sdk.ui.composeable.member.binding

import androidx.compose.runtime.Composable
import com.pribenia.sdk.presentation.util.binding.BindingAccountConfirmViewModel
import com.pribenia.sdk.ui.composeable.until.isPortrait

@Composable
fun BindingConfirmScreen(
    viewModel: BindingAccountConfirmViewModel
) {
    if (isPortrait()) {
        PortraitMemberBindingConfirmView(
            viewModel.state,
            onAction = {
                viewModel.submitAction(it)
            }
        )
    } else {
        LandingMemberBindingConfirmView(
            viewModel.state,
            onAction = {
                viewModel.submitAction(it)
            }
        )
    }
}
