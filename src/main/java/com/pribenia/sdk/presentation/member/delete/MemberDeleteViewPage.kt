/*
 * These are the pages the deactivation view model switches between.
 */
package com.pribenia.sdk.presentation.member.delete

sealed class MemberDeleteViewPage {
    data object Step1 : MemberDeleteViewPage()
    data object Step2 : MemberDeleteViewPage()
    data object Step3 : MemberDeleteViewPage()
}
