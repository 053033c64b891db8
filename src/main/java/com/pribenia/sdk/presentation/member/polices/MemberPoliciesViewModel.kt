/*
 * Reuses the shared policies screen, sending its back click to the member flow's back().
 */
package com.pribenia.sdk.presentation.member.polices

import com.pribenia.sdk.presentation.member.MemberViewModelUtils
import com.pribenia.sdk.presentation.util.polices.PoliciesViewModel

class MemberPoliciesViewModel : PoliciesViewModel(), MemberViewModelUtils {

    override fun onBackClick() {
        back()
    }
}
