/*
 * Defines the intents a service report screen sends to its view model: picking or removing an
 * attachment by index, submitting with a token, going back, and partial form updates.
 */
package com.pribenia.sdk.presentation.util.report

import com.pribenia.sdk.data.model.vo.report.IssueType
import com.pribenia.sdk.presentation.util.TokenType

sealed class ServiceReportAction {
    /**
     * Carries one picked image as base64 text, with its file extension, for the attachment slot at
     * index.
     */
    class ImagePicked(val index: Int, val base64: String, val extension: String):
        ServiceReportAction()

    class RemoveAttachment(val index: Int): ServiceReportAction()
    /**
     * Submitting carries the token together with its token type.
     */
    class ReportClick(val tokenType: TokenType, val token: String): ServiceReportAction()
    data object BackAction: ServiceReportAction()

    // Partial update of the report form; null fields are left unchanged
    data class Update(
        val email: String? = null,
        val uid: String? = null,
        val server: String? = null,
        val name: String? = null,
        val description: String? = null,
        val selectedIssueType: IssueType? = null,
        val isIssueTypeDialogOpen: Boolean? = null,
        val attachments: List<String>? = null,
        val extensions: List<String>? = null,
    ): ServiceReportAction()
}
