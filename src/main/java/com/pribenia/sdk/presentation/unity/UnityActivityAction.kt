/*
 * Defines the serializable actions an activity can receive; being sealed, a when over them is
 * exhaustive without an else branch.
 */
package com.pribenia.sdk.presentation.unity

import com.pribenia.sdk.exception.MegaException
import kotlinx.serialization.Serializable

@Serializable
sealed class UnityActivityAction {
    @Serializable
    data class OnHornyExceptionErrorFinishAction(val exception: MegaException) : UnityActivityAction()

    @Serializable
    data object OnLoginSuccessAction : UnityActivityAction()

    @Serializable
    data class OnLandingLoginResultAction(val landingAction: LandingAction) : UnityActivityAction()
}
