/*
 * Member status shown on the root screen; only LoggedIn carries data, the bound OAuth info.
 */
package com.pribenia.sdk.presentation.member.root

import com.pribenia.sdk.data.model.api.response.AuthBindInfo

sealed class MemberStatus {
    internal data object Takeover : MemberStatus()
    internal data object Guest : MemberStatus()
    internal class LoggedIn(val loginOAuth: AuthBindInfo) : MemberStatus()
}
