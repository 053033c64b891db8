package com.pribenia.sdk.presentation.util

import java.util.regex.Pattern

/**
 * Input rules of the account forms; callers use matcher(text).matches().
 */
object Patterns {
    val email: Pattern = android.util.Patterns.EMAIL_ADDRESS

    /**
     * 8 to 20 characters (the password field's maxLength), at least one letter and one digit.
     */
    val password: Pattern = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d).{8,20}$")
}
