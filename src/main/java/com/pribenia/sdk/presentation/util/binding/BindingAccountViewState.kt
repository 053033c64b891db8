package com.pribenia.sdk.presentation.util.binding

import com.pribenia.sdk.data.model.api.response.AuthBindInfo
import com.pribenia.sdk.presentation.member.root.MemberStatus

/**
 * bindingOAuths holds only the bound providers; a provider absent from it is unbound.
 */
data class BindingAccountViewState(
    val bindingOAuths: List<AuthBindInfo> = emptyList(),
    val memberStatus: MemberStatus = MemberStatus.Guest
)
