/*
 * Gives binding view models shared access to the singleton navigation and loading-state managers.
 * The error helpers clear the loading flag first and then push a binding result destination, so
 * the spinner is gone before the result screen appears. Screens reach every state change and every
 * screen change through these two objects.
 */
package com.pribenia.sdk.presentation.binding

import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.binding.navi.BindingNavigationManager
import com.pribenia.sdk.presentation.login.navi.BindingNavigationDirections
import com.pribenia.sdk.presentation.util.result.ViewResult
import com.pribenia.sdk.ui.composeable.until.component.HeaderType

interface BindingViewModelUtils {

    fun navigationManager(): BindingNavigationManager {
        return BindingNavigationManager
    }

    fun stateManager() : BindingStateManager {
        return BindingStateManager
    }

    /**
     * The header defaults to a Binding member header built with false. performExitError passes no
     * header, so its result takes whatever BackError uses when headerType is omitted.
     */
    fun performBackError(exception: MegaException, headerType: HeaderType = HeaderType.MemberHeaderType.Binding(false)) {
        hideLoading()
        navigationManager().navigate(
            BindingNavigationDirections.BindingResult.bindingResult(
                ViewResult.Binding.BackError(exception.toStringValue(), headerType)
            )
        )
    }

    fun performExitError(exception: MegaException) {
        hideLoading()
        navigationManager().navigate(
            BindingNavigationDirections.BindingResult.bindingResult(
                ViewResult.Binding.BackError(exception.toStringValue())
            )
        )
    }

    fun back() {
        navigationManager().navigate(BindingNavigationDirections.back)
    }

    fun loading() {
        stateManager().showLoading()
    }

    fun hideLoading() {
        stateManager().hideLoading()
    }
}
