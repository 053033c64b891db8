/*
 * Shows nothing until the view model has a state, then renders its result view state through
 * ResultView.
 */
package com.pribenia.sdk.ui.composeable.login.result

import androidx.compose.runtime.Composable
import com.pribenia.sdk.presentation.util.result.ResultViewModel
import com.pribenia.sdk.presentation.util.result.ViewResult
import com.pribenia.sdk.ui.composeable.until.result.ResultView

@Composable
fun <T: ViewResult> ResultScreen(
    viewModel: ResultViewModel<T>
) {
    // A null state skips composition of ResultView entirely.
    viewModel.state?.let {
        ResultView(state = it.resultViewState)
    }
}
