/*
 * Screen state that starts as Guest until a status lookup replaces it.
 */
package com.pribenia.sdk.presentation.member.root

data class MemberRootViewState(
    val status: MemberStatus = MemberStatus.Guest
)
