/*
 * Renders a portrait-mode service-report form, with an overlay for choosing the issue type drawn
 * on top of it. The caller supplies a ServiceReportViewState, and every child section reports user
 * input back through the same onAction callback, so the form only changes when the caller sends an
 * updated state. The one value the screen holds itself is the token from TokenView, which is
 * stored in remembered holders and attached to the submit action. Choosing an issue type in the
 * overlay sends a single Update that both records the type and closes the overlay.
 */
package com.pribenia.sdk.ui.composeable.until.report.portrait

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pribenia.sdk.R
import com.pribenia.sdk.data.model.vo.report.IssueType
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.report.ServiceReportAction
import com.pribenia.sdk.presentation.util.report.ServiceReportViewState
import com.pribenia.sdk.ui.composeable.login.until.rememberTokenState
import com.pribenia.sdk.ui.composeable.portrait.PortraitHeaderScrollLayout
import com.pribenia.sdk.ui.composeable.portrait.TextHeader
import com.pribenia.sdk.ui.composeable.until.component.LabelMediumText
import com.pribenia.sdk.ui.composeable.until.component.MegaSurface
import com.pribenia.sdk.ui.composeable.until.component.NormalButton
import com.pribenia.sdk.ui.composeable.until.component.tokenview.TokenView
import com.pribenia.sdk.ui.composeable.until.report.DescriptionInput
import com.pribenia.sdk.ui.composeable.until.report.EmailInput
import com.pribenia.sdk.ui.composeable.until.report.ImagePickersArea
import com.pribenia.sdk.ui.composeable.until.report.IssueTypeSelector
import com.pribenia.sdk.ui.composeable.until.report.PortraitUidServerNameSection
import com.pribenia.sdk.ui.composeable.until.report.ReportHint
import com.pribenia.sdk.ui.composeable.until.report.TermsHint
import com.pribenia.sdk.ui.composeable.until.report.UploadHint
import com.pribenia.sdk.ui.tokens.ThemeTokens

/**
 * Apart from the remembered token values and isTokenOpen, this composable never changes the state
 * it draws. The caller must handle each action and pass in a new ServiceReportViewState, or edits,
 * selections and the dialog flag will not show on screen.
 */
@Composable
fun PortraitServiceReportView(
    state: ServiceReportViewState,
    onAction: (ServiceReportAction) -> Unit
) {
    // Becomes true when TokenView calls onHostFailed. Nothing in this screen
    // sets it back to false.
    var isTokenOpen by remember { mutableStateOf(false) }
    // The two holders are written by TokenView's onReceiveToken and read when the submit button is
    // enabled and clicked, so they outlive recompositions of this screen.
    val (tokenText, tokenType) = rememberTokenState()

    MegaSurface {
        // Children of a Box are stacked in order, so the issue-type overlay declared after the
        // scroll layout draws above the whole form.
        Box(modifier = Modifier.fillMaxSize()) {
            PortraitHeaderScrollLayout(
                header = TextHeader(
                    title = StringValue.StringResource(R.string.member_service_btn),
                    showBack = true,
                    onBack = { onAction(ServiceReportAction.BackAction) }
                )
            ) {
                // imePadding adds padding equal to the soft keyboard's insets, which keeps the
                // lower inputs and the submit button reachable while typing.
                Column(verticalArrangement = Arrangement.Top, modifier = Modifier.imePadding()) {
                    // The issue-type, email, UID/server and description sections all receive the
                    // same state and onAction, so each one reads its values from state and sends
                    // its edits as actions.
                    IssueTypeSelector(
                        modifier = Modifier.fillMaxWidth(),
                        state = state,
                        onAction = onAction
                    )

                    EmailInput(
                        state = state,
                        onAction = onAction
                    )

                    PortraitUidServerNameSection(state = state, onAction = onAction)

                    DescriptionInput(
                        state = state,
                        onAction = onAction
                    )

                    // Each section boundary uses a 20dp spacer, a color5 divider, then another
                    // 20dp spacer, so sections sit 40dp apart plus the divider's height.
                    Spacer(modifier = Modifier.height(20.dp))
                    HorizontalDivider(
                        color = ThemeTokens.color.color5,
                    )
                    Spacer(modifier = Modifier.height(20.dp))

                    UploadHint()

                    Spacer(modifier = Modifier.height(20.dp))

                    // Only onAction is passed here, so nothing about picked images flows down from
                    // this screen, and selections reach the caller only as actions.
                    ImagePickersArea(onAction = onAction)

                    Spacer(modifier = Modifier.height(20.dp))
                    HorizontalDivider(
                        color = ThemeTokens.color.color5,
                    )
                    Spacer(modifier = Modifier.height(20.dp))

                    ReportHint()

                    Spacer(modifier = Modifier.height(20.dp))

                    // Each onReceiveToken call overwrites both holders, so a later token replaces
                    // an earlier one, and the submit button always uses the most recent token and
                    // type. onFailed is a no-op here.
                    TokenView(
                        modifier = Modifier.fillMaxWidth(),
                        onReceiveToken = { token, type ->
                            tokenText.value = token
                            tokenType.value = type
                        },
                        onFailed = {},
                        onHostFailed = { isTokenOpen = true }
                    )

                    // Submit needs both the state's own check and a non-empty token from
                    // TokenView, so it stays disabled until onReceiveToken has delivered a token.
                    val canSubmit = state.isCanSubmit() && tokenText.value.isNotEmpty()

                    // The lambda reads tokenType and tokenText when it is clicked, not when it is
                    // composed. For example, if TokenView last delivered token "abc" with type T,
                    // the action sent is ReportClick(T, "abc").
                    NormalButton(
                        text = stringResource(R.string.submit_btn),
                        isEnable = canSubmit,
                        onClick = {
                            onAction(ServiceReportAction.ReportClick(tokenType.value, tokenText.value))
                        }
                    )

                    Spacer(modifier = Modifier.height(20.dp))
                    TermsHint()
                    Spacer(modifier = Modifier.height(40.dp))
                }
            }

            // The overlay is shown only while the state flag is true. Closing it therefore depends
            // on the caller applying the Update that is sent when a type is chosen.
            if (state.isIssueTypeDialogOpen) {
                // The first background fills the area with color4, then color5 at 0.6 alpha is
                // drawn over it, so the visible scrim blends the two colours. Display-cutout
                // padding keeps the centred buttons out of notch areas.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(ThemeTokens.color.color4)
                        .background(ThemeTokens.color.color5.copy(0.6f))
                        .windowInsetsPadding(WindowInsets.displayCutout),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // One button is created for each entry in IssueType.all, in list order.
                        // The border brush is a vertical gradient whose start and end colours are
                        // both color5, which draws a solid color5 outline.
                        IssueType.all.forEach { type ->
                            OutlinedButton(
                                onClick = { onAction(ServiceReportAction.Update(selectedIssueType = type, isIssueTypeDialogOpen = false)) },
                                modifier = Modifier.fillMaxWidth(),
                                shape = RoundedCornerShape(12.dp),
                                border = ButtonDefaults.outlinedButtonBorder.copy(
                                    brush = Brush.verticalGradient(
                                        listOf(
                                            ThemeTokens.color.color5,
                                            ThemeTokens.color.color5
                                        )
                                    )
                                ),
                                colors = ButtonDefaults.outlinedButtonColors(
                                    containerColor = ThemeTokens.color.color4,
                                    contentColor = ThemeTokens.color.color5
                                )
                            ) {
                                LabelMediumText(
                                    text = stringResource(type.titleRes),
                                    modifier = Modifier.padding(vertical = 8.dp)
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The fixed device spec previews the layout at a 411.4dp by 891.4dp phone size.
 */
@Preview(name = "Portrait", device = "spec:width=411.4dp,height=891.4dp,dpi=420", showSystemUi = true)
@Composable
private fun PreviewPortraitServiceReportView() {
    // A default state and a no-op onAction mean taps in the preview change nothing, and the
    // preview only shows the initial form without the overlay unless the default flag is true.
    val state = ServiceReportViewState()
    PortraitServiceReportView(state = state, onAction = {})
}
