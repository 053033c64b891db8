/*
 * Mixin for member-flow view models that hands them the shared MemberNavigationManager and
 * MemberStateManager singletons. Both error handlers first hide loading, then navigate to the
 * member result screen with an error whose message comes from the exception's toStringValue(). The
 * back-error result also carries a header type, and the exit-error result also carries the
 * exception.
 */
package com.pribenia.sdk.presentation.member

import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections
import com.pribenia.sdk.presentation.member.navi.MemberNavigationManager
import com.pribenia.sdk.presentation.util.result.ViewResult
import com.pribenia.sdk.ui.composeable.until.component.HeaderType

internal interface MemberViewModelUtils {

    fun navigationManager(): MemberNavigationManager = MemberNavigationManager

    fun stateManager(): MemberStateManager = MemberStateManager

    /**
     * Unless the caller passes a header, the back-error result uses a member Binding header built
     * with false.
     */
    fun performBackError(
        exception: MegaException,
        headerType: HeaderType = HeaderType.MemberHeaderType.Binding(false)
    ) {
        // Hiding loading first means the shared loading state is not left showing behind the
        // result screen.
        hideLoading()
        navigationManager().navigate(
            MemberNavigationDirections.MemberResult.memberResult(
                ViewResult.Member.BackError(
                    msg = exception.toStringValue(),
                    headerType = headerType
                )
            )
        )

    }

    fun performExitError(exception: MegaException) {
        hideLoading()
        navigationManager().navigate(
            MemberNavigationDirections.MemberResult.memberResult(
                ViewResult.Member.ExitError(
                    msg = exception.toStringValue(),
                    megaException = exception
                )
            )
        )
    }

    fun back(){
        navigationManager().navigate(MemberNavigationDirections.back)
    }

    fun loading(){
        stateManager().showLoading()
    }

    fun hideLoading(){
        stateManager().hideLoading()
    }


}
