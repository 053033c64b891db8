/*
 * Pairs a result with its view state as one serializable screen state.
 */
package com.pribenia.sdk.presentation.util.result

import kotlinx.serialization.Serializable

@Serializable
data class ResultScreenState<T : ViewResult>(
    val viewResult: T,
    val resultViewState: ResultViewState
)
