package com.pribenia.sdk.ui.composeable.login.until

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Keeps references to the states, not their values, so every invoke hands the same state objects
 * to sendVerifyCode.
 */
class SendVerifyCodeClick(
    private val onAction: Function1<*, *>,
    private val accountInput: Pair<*, *>,
    private val tokenText: MutableState<*>,
    private val tokenType: MutableState<*>,
    private val tokenRefreshKey: MutableIntState,
    private val countdownSeconds: MutableIntState,
    private val showPasswordSection: MutableState<*>
) : Function0<Any?> {
    
    override fun invoke(): Any? {
        return sendVerifyCode(
            this.onAction, this.accountInput, 
            this.tokenText, this.tokenType, 
            this.tokenRefreshKey, this.countdownSeconds, 
            this.showPasswordSection
        );
    }
}
