/*
 * Builds the landing-layout service report screen: a header, a scrolling report form and an
 * issue-type picker overlay. The screen only reads ServiceReportViewState and reports every user
 * choice back through onAction as a ServiceReportAction, so the caller owns all form state. Within
 * the form, LandingReportView keeps its own token state, which TokenView fills. Submit is enabled
 * only after the form passes isCanSubmit and a token has arrived, and the click then sends that
 * token with the report.
 */
package com.pribenia.sdk.ui.composeable.until.report.landing

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.pribenia.sdk.R
import com.pribenia.sdk.data.model.vo.report.IssueType
import com.pribenia.sdk.presentation.util.report.ServiceReportAction
import com.pribenia.sdk.presentation.util.report.ServiceReportViewState
import com.pribenia.sdk.ui.composeable.login.until.rememberTokenState
import com.pribenia.sdk.ui.composeable.until.component.HeaderAction
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.composeable.until.component.LabelMediumText
import com.pribenia.sdk.ui.composeable.until.component.LandingColumn
import com.pribenia.sdk.ui.composeable.until.component.LandingHeader
import com.pribenia.sdk.ui.composeable.until.component.MegaSurface
import com.pribenia.sdk.ui.composeable.until.component.NormalButton
import com.pribenia.sdk.ui.composeable.until.component.tokenview.TokenView
import com.pribenia.sdk.ui.composeable.until.report.DescriptionInput
import com.pribenia.sdk.ui.composeable.until.report.EmailInput
import com.pribenia.sdk.ui.composeable.until.report.GameNameInput
import com.pribenia.sdk.ui.composeable.until.report.ImagePickersArea
import com.pribenia.sdk.ui.composeable.until.report.IssueTypeSelector
import com.pribenia.sdk.ui.composeable.until.report.ReportHint
import com.pribenia.sdk.ui.composeable.until.report.ServerInput
import com.pribenia.sdk.ui.composeable.until.report.TermsHint
import com.pribenia.sdk.ui.composeable.until.report.UidInput
import com.pribenia.sdk.ui.composeable.until.report.UploadHint
import com.pribenia.sdk.ui.tokens.ThemeTokens

/**
 * Draws the screen in a Box so the issue-type overlay, declared after the main Column, is drawn on
 * top of the form and header.
 */
@Composable
fun LandingServiceReportView(state: ServiceReportViewState, onAction: (ServiceReportAction) -> Unit) {
    MegaSurface {
        Box(Modifier.fillMaxSize(), Alignment.TopCenter) {
            Column(Modifier.fillMaxSize(), Arrangement.Top, Alignment.CenterHorizontally) {
                // Only the back action is forwarded, as ServiceReportAction.BackAction; a title
                // click is deliberately ignored.
                LandingHeader(headerType = HeaderType.MemberHeaderType.Report()) { action ->
                    when (action) {
                        HeaderAction.BackAction -> onAction(ServiceReportAction.BackAction)
                        HeaderAction.TitleClickAction -> Unit
                    }
                }
                LandingColumn {
                    // The whole form is a single lazy item, so it scrolls as one block, and
                    // imePadding adds bottom padding equal to the keyboard insets so the lower
                    // fields can be scrolled into view while typing.
                    LazyColumn(Modifier.imePadding()) {
                        item {
                            LandingReportView(state = state, onAction = onAction)
                        }
                    }
                }
            }
            // The picker shows only while state.isIssueTypeDialogOpen is true. Picking a type
            // sends one Update that both stores the selection and clears that flag, so the overlay
            // closes in the same step.
            if (state.isIssueTypeDialogOpen) {
                // The opaque color4 background is laid down first and color5 at 60% alpha is drawn
                // over it, so the form underneath stays fully hidden. The displayCutout padding
                // keeps the buttons out of the notch area.
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(ThemeTokens.color.color4)
                        .background(ThemeTokens.color.color5.copy(alpha = 0.6f))
                        .windowInsetsPadding(WindowInsets.displayCutout),
                    contentAlignment = Alignment.Center) {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp),
                        verticalArrangement = Arrangement.spacedBy(28.dp),
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // chunked(3) splits the issue types into rows of three; for example, seven
                        // types give rows of 3, 3 and 1, and the last row is padded with two
                        // weighted spacers.
                        IssueType.all.chunked(3).forEach { issueList ->
                            Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(24.dp), Alignment.Top) {
                                issueList.forEach { issueType ->
                                    OutlinedButton(
                                        onClick = { onAction(ServiceReportAction.Update(selectedIssueType = issueType, isIssueTypeDialogOpen = false)) },
                                        modifier = Modifier.weight(1f),
                                        shape = RoundedCornerShape(12.dp),
                                        border = ButtonDefaults.outlinedButtonBorder.copy(brush = Brush.verticalGradient(listOf(ThemeTokens.color.color5, ThemeTokens.color.color5))),
                                        colors = ButtonDefaults.outlinedButtonColors(ThemeTokens.color.color4, ThemeTokens.color.color3),
                                    ) {
                                        // The button label comes from the issue type's titleRes
                                        // string resource, so its text follows the device locale.
                                        LabelMediumText(
                                            modifier = Modifier.padding(vertical = 8.dp),
                                            text = stringResource(id = issueType.titleRes),
                                        )
                                    }
                                }
                                // Fill incomplete rows so every button keeps the same width
                                if (issueList.size < 3) repeat(3 - issueList.size) { Spacer(Modifier.weight(1f)) }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out the report fields in a fixed top-to-bottom order, with dividers and hints in between,
 * and holds the token state used by the submit button.
 */
@Composable
private fun LandingReportView(state: ServiceReportViewState, onAction: (ServiceReportAction) -> Unit) {
    val horizontalGap = 12.dp
    val verticalGap = 20.dp
    // This flag is set to true only by TokenView's onHostFailed callback.
    val tokenViewOpen = remember { mutableStateOf(false) }
    // The two token holders are destructured from rememberTokenState. onReceiveToken writes both,
    // and the submit button reads them when deciding whether it is enabled and again when it is
    // clicked.
    val (tokenText, tokenType) = rememberTokenState()
    Column(Modifier, Arrangement.Top, Alignment.Start) {
        Row(Modifier.fillMaxWidth(), Arrangement.Start, Alignment.Top) {
            // Both fields in this row get weight(1f), so they split the width left after the 12dp
            // gap equally; ServerInput and GameNameInput below use the same split.
            IssueTypeSelector(Modifier.weight(1f), state = state, onAction = onAction)
            Spacer(Modifier.width(horizontalGap))
            UidInput(Modifier.weight(1f), state, onAction)
        }
        // The email field sits on its own row at full width, between the two paired rows.
        EmailInput(state, onAction)
        Row(Modifier.fillMaxWidth(), Arrangement.Start, Alignment.Top) {
            ServerInput(Modifier.weight(1f), state, onAction)
            Spacer(Modifier.width(horizontalGap))
            GameNameInput(Modifier.weight(1f), state, onAction)
        }
        Spacer(Modifier.height(verticalGap))
        DescriptionInput(state, onAction)
        Spacer(Modifier.height(verticalGap))
        HorizontalDivider(color = ThemeTokens.color.color5)
        Spacer(Modifier.height(verticalGap))
        UploadHint()
        Spacer(Modifier.height(verticalGap))
        // The image pickers receive only onAction and no state, so any picked images reach the
        // form state solely through actions.
        ImagePickersArea(onAction)
        Spacer(Modifier.height(verticalGap))
        HorizontalDivider(color = ThemeTokens.color.color5)
        Spacer(Modifier.height(verticalGap))
        ReportHint()
        Spacer(Modifier.height(verticalGap))
        // The token text and type from onReceiveToken replace any earlier values, and this
        // recomposition re-evaluates submitEnable. onFailed does nothing, so a failed check leaves
        // the previous token in place.
        TokenView(
            modifier = Modifier.fillMaxWidth(),
            onReceiveToken = { token, type ->
                tokenText.value = token
                tokenType.value = type
            },
            onFailed = {
            },
            onHostFailed = {
                tokenViewOpen.value = true
            },
        )
        Box(Modifier.fillMaxWidth(), Alignment.Center) {
            // Submit stays disabled until the token view has reported a verified token, even if
            // the form itself is complete, because tokenText is empty until onReceiveToken fills
            // it.
            val submitEnable = state.isCanSubmit() && tokenText.value.isNotEmpty()
            // widthIn caps the button at 372dp on wide screens, and the surrounding Box centres it
            // horizontally.
            NormalButton(
                modifier = Modifier.widthIn(max = 372.dp),
                text = stringResource(R.string.submit_btn),
                isEnable = submitEnable,
            ) {
                // Sends the token type and text held at the moment of the click, as last set by
                // onReceiveToken.
                onAction(ServiceReportAction.ReportClick(tokenType.value, tokenText.value))
            }
        }
        Spacer(Modifier.height(verticalGap))
        // The terms hint is centred under the submit button, and the final 40dp spacer leaves room
        // at the end of the scrolling list.
        TermsHint(TextAlign.Center)
        Spacer(Modifier.height(40.dp))
    }
}
