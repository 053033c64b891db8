/*
 * Enumerates the user interactions the login root screen can emit, as a closed sealed hierarchy.
 */
package com.pribenia.sdk.presentation.login.root

import com.pribenia.sdk.presentation.util.OAuthType

sealed class LoginRootViewAction {
    data object TogglePPAndTosCheck: LoginRootViewAction()
    /**
     * Carries the chosen OAuthType and, as a plain class, compares by reference rather than value.
     */
    class OnLoginClick(val method: OAuthType): LoginRootViewAction()
    data object OnPPClick: LoginRootViewAction()
    data object OnTosClick: LoginRootViewAction()
}
