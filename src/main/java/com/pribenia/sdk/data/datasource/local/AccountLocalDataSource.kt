/*
 * Forwards login-result and email reads and writes to the SP instance taken from SDKManager on
 * first use, with no caching or checks of its own.
 */
package com.pribenia.sdk.data.datasource.local

import com.pribenia.sdk.SDKManager
import com.pribenia.sdk.data.model.unity.LoginResult

class AccountLocalDataSource() {
    private val appSP: SP by lazy {
        SDKManager.sp
    }

    fun getLoginResult(): LoginResult? {
        return appSP.getLoginResult()
    }

    fun saveLoginResult(loginResult: LoginResult) {
        appSP.storeLoginResult(loginResult)
    }

    /**
     * Removes only the login result; the saved email is kept.
     */
    fun logout() {
        appSP.clearLoginResult()
    }

    fun getUserEmail(): String {
        return appSP.getUserEmail();
    }

    fun saveUserEmail(email: String) {
        appSP.storeUserEmail(email)
    }
}
