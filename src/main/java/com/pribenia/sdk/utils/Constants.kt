package com.pribenia.sdk.utils

object Constants {
    object GoogleLogin {
        /** The Google OAuth web client id the game's Google sign-in uses (a setting). */
        const val WEB_CLIENT_ID = "YOUR_GOOGLE_WEB_CLIENT_ID"
    }
}
