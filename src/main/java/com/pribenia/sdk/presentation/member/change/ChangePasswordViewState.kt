/*
 * Immutable snapshot of the change-password screen, holding the member email, which is empty by
 * default.
 */
package com.pribenia.sdk.presentation.member.change

import androidx.compose.runtime.Stable

@Stable
data class ChangePasswordViewState(
    val email: String = ""
)
