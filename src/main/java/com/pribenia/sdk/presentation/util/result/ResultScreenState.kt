package com.pribenia.sdk.presentation.util.result

data class ResultScreenState<T : ViewResult>(
    val viewResult: T,
    val resultViewState: ResultViewState
)
