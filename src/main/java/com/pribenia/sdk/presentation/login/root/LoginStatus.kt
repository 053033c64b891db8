/*
 * Sealed set of login statuses with exactly two objects, NotLoggedIn and Takeover.
 */
package com.pribenia.sdk.presentation.login.root

sealed class LoginStatus {
    data object NotLoggedIn : LoginStatus()
    data object Takeover : LoginStatus()
}
