/*
 * Starts the channel lookup on the main dispatcher without waiting for it.
 */
package com.pribenia.sdk

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

suspend fun getChannelInfo(
    currentActivity: Activity
) {
    // A new scope is created per call and not kept, so this returns before the callback fires.
    CoroutineScope(Dispatchers.Main).launch {
        getChannelInfoInner(currentActivity)
    }
}
