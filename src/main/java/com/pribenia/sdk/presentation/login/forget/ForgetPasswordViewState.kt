/*
 * Immutable forgot-password screen state, in which account starts empty.
 */
package com.pribenia.sdk.presentation.login.forget

data class ForgetPasswordViewState(
    val account: String = "",
)
