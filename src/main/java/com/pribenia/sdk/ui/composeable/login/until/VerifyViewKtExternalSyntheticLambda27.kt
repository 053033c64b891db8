package com.pribenia.sdk.ui.composeable.login.until

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/**
 * Keeps references to the states, not their values, so every invoke hands the same state objects
 * to verifyViewLambda27.
 */
class VerifyViewKtExternalSyntheticLambda27(
    private val callback: Function1<*, *>,
    private val pair: Pair<*, *>,
    private val firstState: MutableState<*>,
    private val secondState: MutableState<*>,
    private val firstIntState: MutableIntState,
    private val secondIntState: MutableIntState,
    private val thirdState: MutableState<*>
) : Function0<Any?> {
    
    override fun invoke(): Any? {
        return verifyViewLambda27(
            this.callback, this.pair, 
            this.firstState, this.secondState, 
            this.firstIntState, this.secondIntState, 
            this.thirdState
        );
    }
}
