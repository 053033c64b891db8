/*
 * Reuses the shared policies screen inside the login flow, routing the back action through the
 * login helper's back().
 */
package com.pribenia.sdk.presentation.login.policies

import com.pribenia.sdk.presentation.login.LoginViewModelUtils
import com.pribenia.sdk.presentation.util.polices.PoliciesViewModel

class LoginPoliciesViewModel : PoliciesViewModel(), LoginViewModelUtils {
    override fun onBackClick() {
        super<LoginViewModelUtils>.back()
    }
}
