/*
 * Draws a yes/no confirmation screen with a header, a centered prompt text and two buttons side by
 * side. Each button only reports a BindingRootViewAction, either OnNo or OnYes, through the
 * onAction callback. The screen keeps no state and decides nothing itself. The public entry point
 * delegates to a private builder, which the preview also calls with an empty callback so it can
 * render without a view model.
 */
package com.pribenia.sdk.ui.composeable.binding.root

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.binding.root.BindingRootViewAction
import com.pribenia.sdk.ui.composeable.until.component.HeaderAction
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.composeable.until.component.LabelMediumText
import com.pribenia.sdk.ui.composeable.until.component.LandingHeader
import com.pribenia.sdk.ui.composeable.until.component.MegaSurfaceLazyColumn
import com.pribenia.sdk.ui.composeable.until.component.NegativeNormalButton
import com.pribenia.sdk.ui.composeable.until.component.NormalButton
import com.pribenia.sdk.ui.composeable.until.component.NormalColumn
import com.pribenia.sdk.ui.theme.MegaSDKTheme

@Composable
fun BindingRootView(onAction: (BindingRootViewAction) -> Unit) {
    BindingView(onAction)
}

@Composable
private fun BindingView(
    onAction: (BindingRootViewAction) -> Unit
) {
    MegaSurfaceLazyColumn {
        LandingHeader(headerType = HeaderType.MemberHeaderType.Binding(false)) {
            // Header actions are ignored on this screen
            when (it) {
                // Both cases are listed with no else branch, so a new HeaderAction case would stop
                // this from compiling until it is handled here.
                HeaderAction.BackAction,
                HeaderAction.TitleClickAction,
                -> {}
            }
        }
        Spacer(modifier = Modifier.height(20.dp))
        NormalColumn {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                LabelMediumText(
                    modifier = Modifier
                        .fillMaxWidth(),
                    text = stringResource(R.string.binding_confirm_text),
                    textAlign = TextAlign.Center
                )
            }
            Spacer(modifier = Modifier.height(30.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalAlignment = Alignment.Top
            ) {
                // Both buttons take weight .5f, so the row width left after the 24.dp spacer is
                // split evenly between them.
                NegativeNormalButton(
                    modifier = Modifier.weight(.5f),
                    text = stringResource(R.string.common_no)
                ) {
                    // The tap only emits OnNo, and any navigation or result handling is left to
                    // whoever receives onAction.
                    onAction(BindingRootViewAction.OnNo)
                }
                Spacer(modifier = Modifier.width(24.dp))
                NormalButton(
                    modifier = Modifier.weight(.5f),
                    text = stringResource(R.string.common_yes)
                ) {
                    onAction(BindingRootViewAction.OnYes)
                }
            }
        }
    }
}

@Composable
fun PreviewBindingView() {
    MegaSDKTheme {
        // The empty trailing lambda serves as onAction, so button taps in the preview do nothing.
        BindingView {
        }
    }
}
