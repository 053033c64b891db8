/*
 * Checks two form rules by mapping a list of inputs to verdicts and comparing the whole list at
 * once, so a failure names every case. A ServiceReportViewState that already has an issue type and
 * a description must be valid and submittable only for a well-formed e-mail. Patterns.password
 * must accept 8 to 20 characters that contain both a letter and a digit.
 */
package com.pribenia.sdk.presentation.util

import com.pribenia.sdk.data.model.vo.report.IssueType
import com.pribenia.sdk.presentation.util.report.ServiceReportViewState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The e-mail and password rules the account and report forms apply.
 */
@RunWith(RobolectricTestRunner::class)
class FormRulesTest {

    @Test
    fun reportFormTakesOnlyAWholeEmailAddress() {
        val form = ServiceReportViewState(selectedIssueType = IssueType.Account, description = "cannot log in")
        // Every input but the first fails both checks, so submission follows the e-mail verdict
        // here: a missing domain dot, a space inside, an empty string and a leading space are each
        // rejected.
        val verdicts = listOf("player@example.com", "player@example", "player example.com", "", " player@example.com")
            .map { form.copy(email = it).let { state -> state.isEmailValid() to state.isCanSubmit() } }
        assertEquals(listOf(true to true, false to false, false to false, false to false, false to false), verdicts)
    }

    @Test
    fun passwordNeedsEightToTwentyCharactersWithALetterAndADigit() {
        // The cases probe each bound: "abc12" is too short, the all-digit and all-letter strings
        // each lack one class, and the 20-character string passes while the 21-character one
        // fails.
        val verdicts = listOf("abcdefg1", "1234567a", "abc12", "12345678", "abcdefgh", "abcdefghij1234567890", "abcdefghij12345678901")
            .map { Patterns.password.matcher(it).matches() }
        assertEquals(listOf(true, true, false, false, false, true, false), verdicts)
    }
}
