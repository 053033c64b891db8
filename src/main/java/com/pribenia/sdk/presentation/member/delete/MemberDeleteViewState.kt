/*
 * This holds the screen state. A fresh instance starts on Step1.
 */
package com.pribenia.sdk.presentation.member.delete

data class MemberDeleteViewState(
    val page: MemberDeleteViewPage = MemberDeleteViewPage.Step1,
)
