/*
 * Holds the report form's field values and decides whether it can be submitted: a matching email,
 * an issue type with a positive id and a non-blank description.
 */
package com.pribenia.sdk.presentation.util.report

import com.pribenia.sdk.data.model.vo.report.IssueType
import com.pribenia.sdk.presentation.util.Patterns

data class ServiceReportViewState(
    val email: String = "",
    val attachments: List<String> = emptyList(),
    val extensions: List<String> = emptyList(),
    val uid: String = "",
    val server: String = "",
    val name: String = "",
    val description: String = "",
    val selectedIssueType: IssueType = IssueType.None,
    val isIssueTypeDialogOpen: Boolean = false,
) {
    fun isEmailValid(): Boolean = Patterns.email.matcher(email).matches()

    fun isIssueTypeValid(): Boolean = selectedIssueType.id > 0

    /**
     * isNotBlank already requires at least one character, so the range only adds the 600-character
     * limit.
     */
    fun isDescriptionValid(): Boolean = description.isNotBlank() && description.length in 1..600

    fun isCanSubmit(): Boolean = isEmailValid() && isIssueTypeValid() && isDescriptionValid()
}
