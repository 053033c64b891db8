package com.pribenia.sdk.presentation.util.binding

import com.pribenia.sdk.presentation.member.root.MemberStatus
import com.pribenia.sdk.presentation.util.OAuthType

/**
 * GUEST is inert for a Yes click, so the frame drawn before initState does nothing.
 */
data class BindingAccountConfirmViewState(
    val bindingOAuth: OAuthType = OAuthType.GUEST,
    val memberStatus: MemberStatus = MemberStatus.Guest
)
