/*
 * Checks that MarkEmailUseCase stars the middle of the local part, keeping its ends and the
 * domain.
 */
package com.pribenia.sdk.domain.usecases.until

import org.junit.Assert.assertEquals
import org.junit.Test

class MarkEmailUseCaseTest {
    @Test
    fun everyLocalPartIsMasked() {
        assertEquals("a*c@x.io", MarkEmailUseCase().execute("abc@x.io"))
        assertEquals("ab**e@x.io", MarkEmailUseCase().execute("abcde@x.io"))
    }
}
