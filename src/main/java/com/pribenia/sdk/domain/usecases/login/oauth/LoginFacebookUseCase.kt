package com.pribenia.sdk.domain.usecases.login.oauth

import android.app.Activity
import com.facebook.login.LoginManager

/**
 * Logs the user into Facebook with the `public_profile` and `email` read
 * permissions.
 */
class LoginFacebookUseCase {
    /**
     * Starts the Facebook login flow.
     *
     * @param activity The host activity required by the Facebook SDK.
     */
    fun execute(activity: Activity) {
        // Returns at once; the login outcome arrives through the callback registered with the
        // Facebook SDK.
        LoginManager.getInstance()
            .logInWithReadPermissions(activity, listOf("public_profile", "email"))
    }
}
