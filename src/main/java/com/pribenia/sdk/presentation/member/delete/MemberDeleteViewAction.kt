/*
 * These are the intents sent to submitAction. The when in handleAction must cover each one, so a
 * new object needs a branch there.
 */
package com.pribenia.sdk.presentation.member.delete

sealed class MemberDeleteViewAction {
    data object OnBackClick : MemberDeleteViewAction()
    data object GoToStep2 : MemberDeleteViewAction()
    data object StartDeactivateAction : MemberDeleteViewAction()
    data object OnDeactivateFinishClick : MemberDeleteViewAction()
}
