/*
 * The two answers, no and yes, that the binding root view model handles.
 */
package com.pribenia.sdk.presentation.binding.root

sealed class BindingRootViewAction {
    data object OnNo : BindingRootViewAction()
    data object OnYes : BindingRootViewAction()
}
