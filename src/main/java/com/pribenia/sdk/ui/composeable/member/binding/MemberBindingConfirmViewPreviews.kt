/*
 * Holds composable lambdas that render the portrait and landscape confirmation views with a MEGA
 * confirmation state and an action handler that ignores every action.
 */
package com.pribenia.sdk.ui.composeable.member.binding

import androidx.compose.runtime.Composable
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.binding.BindingAccountConfirmViewState

/**
 * Any other BindingAccountConfirmViewState fields keep their defaults in both previews.
 */
internal object MemberBindingConfirmViewPreviews {
    // start of portrait preview
    val portraitConfirmViewLambda: @Composable () -> Unit = {
        PortraitMemberBindingConfirmView(
            state = BindingAccountConfirmViewState(
                bindingOAuth = OAuthType.MEGA
            ),
            onAction = { }
        )
    }

    // start of landing preview
    val landingConfirmViewLambda: @Composable () -> Unit = {
        LandingMemberBindingConfirmView(
            state = BindingAccountConfirmViewState(
                bindingOAuth = OAuthType.MEGA
            ),
            onAction = { }
        )
    }
}
