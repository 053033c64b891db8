/*
 * Adapts the shared service report view model to the member navigation flow. The loading hooks log
 * at debug level and then show or hide the loading indicator. When a report finishes, the base
 * class handles the outcome first, and then this class navigates to the member result screen.
 */
package com.pribenia.sdk.presentation.util.report

import com.pribenia.sdk.R
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.member.MemberViewModelUtils
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.result.ViewResult
import com.orhanobut.logger.Logger

internal class MemberServiceReportViewModel: ServiceReportViewModel(), MemberViewModelUtils {
    override fun back() {
        // Back goes through the member navigation directions rather than the generic ones.
        navigationManager().navigate(MemberNavigationDirections.back)
    }

    override fun onLoading() {
        Logger.d("onLoading")
        loading()
    }

    override fun dismissLoading() {
        Logger.d("dismissLoading")
        hideLoading()
    }

    override fun handleReportFailure(error: MegaException) {
        // The base failure handling runs before navigating away.
        super.handleReportFailure(error)

        // A failure is shown as a back-error result that carries the exception message as a
        // dynamic string.
        navigationManager().navigate(
            MemberNavigationDirections.MemberResult.memberResult(
                ViewResult.Member.BackError(
                    StringValue.DynamicString(error.message)
                )
            )
        )
    }

    override fun handleReportSuccess(data: String) {
        super.handleReportSuccess(data)

        // A success shows a fixed string resource; the returned data string is not displayed.
        navigationManager().navigate(
            MemberNavigationDirections.MemberResult.memberResult(
                ViewResult.Member.ReportSuccess(
                    StringValue.StringResource(R.string.submit_success_text)
                )
            )
        )
    }
}
