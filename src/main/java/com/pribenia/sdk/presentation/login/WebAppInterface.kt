/*
 * Bridge for a WebView's JavaScript that forwards a received token or a failure to Kotlin
 * callbacks; both callbacks default to no-ops.
 */
package com.pribenia.sdk.presentation.login

import android.webkit.JavascriptInterface

class WebAppInterface(
    val onReceiveToken: (String) -> Unit = {},
    val onFailCall: () -> Unit = {}
) {
    @JavascriptInterface
    fun receiveToken(token: String) {
        onReceiveToken.invoke(token)
    }

    @JavascriptInterface
    fun onFail() {
        onFailCall.invoke()
    }
}
