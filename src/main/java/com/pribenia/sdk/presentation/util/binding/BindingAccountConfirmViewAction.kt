/*
 * Defines the two button clicks a binding confirmation screen can report.
 */
package com.pribenia.sdk.presentation.util.binding

sealed class BindingAccountConfirmViewAction {
    data object OnYesClick : BindingAccountConfirmViewAction()
    data object OnNoClick : BindingAccountConfirmViewAction()
}
