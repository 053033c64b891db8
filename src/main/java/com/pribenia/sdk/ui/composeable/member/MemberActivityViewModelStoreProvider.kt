/*
 * Acts as a function object that hands back the given activity's ViewModelStore each time it is
 * invoked.
 */
package com.pribenia.sdk.ui.composeable.member

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class MemberActivityViewModelStoreProvider(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }

}
