/*
 * Immutable snapshot of the screen's login status and policy-consent checkbox.
 */
package com.pribenia.sdk.presentation.login.root

data class LoginRootViewState(val status: LoginStatus = LoginStatus.NotLoggedIn, val isCheckPPAndTos: Boolean = true)
