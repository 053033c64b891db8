/*
 * Lists the three user intents the policies home screen can submit: privacy, terms, back.
 */
package com.pribenia.sdk.presentation.member.polices

sealed class MemberPolicesHomeAction {
    data object PRIVACY : MemberPolicesHomeAction()


    data object TOS : MemberPolicesHomeAction()


    data object BACK : MemberPolicesHomeAction()

}
