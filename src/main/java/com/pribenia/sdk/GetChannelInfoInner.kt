/*
 * Resolves the channel for the activity and sends its name to Unity as ChannelInfo JSON.
 */
package com.pribenia.sdk

import android.app.Activity
import com.pribenia.sdk.data.model.unity.ChannelInfo
import com.pribenia.sdk.domain.usecases.iap.GetChannelUseCases
import kotlinx.serialization.encodeToString

suspend fun getChannelInfoInner(
    currentActivity: Activity
) {
    // Only the name of the returned channel is passed on.
    val channel = GetChannelUseCases().execute(currentActivity)
    UnityCallbackManager.callbackToUnity(
        UnityCallbackManager.json.encodeToString(ChannelInfo(channel.name)),
        ""
    )
}
