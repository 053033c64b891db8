/*
 * Exposes password validation as a String-to-Boolean function object by passing the input to
 * isValidPassword.
 */
package com.pribenia.sdk.ui.composeable.login.until

internal object PortraitRegisterPasswordCheck : (String) -> Boolean {
    override fun invoke(password: String): Boolean = isValidPassword(password)
}
