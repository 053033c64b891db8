/*
 * Exposes email validation as a String-to-Boolean function object by passing the input to
 * isValidEmail.
 */
package com.pribenia.sdk.ui.composeable.login.until

internal object LandingPasswordAccountCheck : (String) -> Boolean {
    override fun invoke(email: String): Boolean = isValidEmail(email)
}
