/*
 * User events for the member root screen, which MemberRootViewModel receives through submitAction.
 */
package com.pribenia.sdk.presentation.member.root

import com.pribenia.sdk.presentation.util.MemberMethod

sealed class MemberRootViewAction {
    internal class OnMemberClick(val method: MemberMethod) : MemberRootViewAction()
    internal data object OnBackClick : MemberRootViewAction()
}
