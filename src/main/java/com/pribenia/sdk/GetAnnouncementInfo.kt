/*
 * Fetches announcement info for a locale with a fresh use case and forwards it to Unity. The
 * result is sent serialized on success or as an error otherwise.
 */
package com.pribenia.sdk

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.setup.GetAnnouncementInfoUseCase
import kotlinx.serialization.encodeToString

suspend fun getAnnouncementInfo(
    locale: String
) {
    val getAnnouncementInfoUseCase = GetAnnouncementInfoUseCase()
    val result = getAnnouncementInfoUseCase.execute(locale)

    when(result) {
        is Result.Error -> UnityCallbackManager.onError(result.exception)
        // No callback is sent for Loading, so Unity hears nothing in that case.
        Result.Loading -> {}
        is Result.Success -> UnityCallbackManager.callbackToUnity(
            UnityCallbackManager.json.encodeToString(
                result.data
            ),
            ""
        )
    }
}
