/*
 * Renders the service report in one of two layouts: PortraitServiceReportView when isPortrait()
 * returns true, otherwise LandingServiceReportView.
 */
package com.pribenia.sdk.ui.composeable.until.report

import androidx.compose.runtime.Composable
import com.pribenia.sdk.presentation.util.report.ServiceReportAction
import com.pribenia.sdk.presentation.util.report.ServiceReportViewState
import com.pribenia.sdk.ui.composeable.until.isPortrait
import com.pribenia.sdk.ui.composeable.until.report.landing.LandingServiceReportView
import com.pribenia.sdk.ui.composeable.until.report.portrait.PortraitServiceReportView

@Composable
fun ServiceReportView(
    state: ServiceReportViewState,
    onAction: (action: ServiceReportAction) -> Unit
) {
    if (isPortrait()) {
        // Both layouts receive the same state and onAction, so actions reach the caller the same
        // way whichever layout is shown.
        PortraitServiceReportView(state = state, onAction = onAction)
    } else {
        LandingServiceReportView(state = state, onAction = onAction)
    }
}
