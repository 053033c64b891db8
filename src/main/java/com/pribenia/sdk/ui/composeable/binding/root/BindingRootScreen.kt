/*
 * Wires the binding root view model to its view, forwarding every user action to submitAction.
 */
package com.pribenia.sdk.ui.composeable.binding.root

import androidx.compose.runtime.Composable
import com.pribenia.sdk.presentation.binding.root.BindingRootViewModel

@Composable
fun BindingRootScreen(
    viewModel: BindingRootViewModel,
) {
    BindingRootView(
        onAction = viewModel::submitAction
    )
}
