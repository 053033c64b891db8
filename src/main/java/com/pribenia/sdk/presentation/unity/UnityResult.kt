/*
 * Serializable sealed result whose single case carries a UnityActivityAction to be handled.
 */
package com.pribenia.sdk.presentation.unity

import kotlinx.serialization.Serializable

@Serializable
sealed class UnityResult {

    @Serializable
    data class OnUnityActivityActionResult(val action: UnityActivityAction) : UnityResult()

}
