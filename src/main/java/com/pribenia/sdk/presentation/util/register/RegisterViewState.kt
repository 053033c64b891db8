/*
 * Immutable registration form state; every field defaults to empty or false.
 */
package com.pribenia.sdk.presentation.util.register

import androidx.compose.runtime.Immutable

@Immutable
data class RegisterViewState(
    val account: String = "",
    val password: String = "",
    val isCloudFlareSuccess: Boolean = false
)
