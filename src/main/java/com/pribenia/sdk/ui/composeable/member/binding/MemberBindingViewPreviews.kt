/*
 * Holds composable lambdas that render the portrait and landscape binding account views from fixed
 * sample data, so either layout can be inspected without a view model. Both lambdas pass identical
 * arguments and differ only in the view they call, so a change to the sample data has to be made
 * in both.
 */
package com.pribenia.sdk.ui.composeable.member.binding

import androidx.compose.runtime.Composable
import com.pribenia.sdk.data.model.api.response.AuthBindInfo
import com.pribenia.sdk.presentation.member.root.MemberStatus
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.binding.BindingAccountViewState

/**
 * The sample passes a bound MEGA entry separately, an oAuthList with Google carrying no info and
 * Facebook bound, and a logged-in state whose login account is that same Facebook entry. MEGA is
 * left out of oAuthList, as the screen does when a MEGA binding already exists, and onAction
 * discards every action.
 */
internal object MemberBindingViewPreviews {
    // start of portrait preview
    val portraitBindingAccountViewLambda: @Composable () -> Unit = {
        PortraitBindingAccountView(
            info = AuthBindInfo(
                auth_kind = OAuthType.MEGA.id,
                email = "user1@mail.example",
                is_bind = 1
            ),
            oAuthList = listOf<Pair<OAuthType, AuthBindInfo?>>(
                OAuthType.GOOGLE to null,
                OAuthType.FACEBOOK to AuthBindInfo(
                    auth_kind = OAuthType.FACEBOOK.id,
                    email = "user2@mail.example",
                    is_bind = 1
                )
            ),
            state = BindingAccountViewState(
                memberStatus = MemberStatus.LoggedIn(
                    loginOAuth = AuthBindInfo(
                        auth_kind = OAuthType.FACEBOOK.id,
                        email = "user2@mail.example",
                        is_bind = 1
                    )
                )
            ),
            onAction = { }
        )
    }

    // start of landing preview
    val landingBindingAccountViewLambda: @Composable () -> Unit = {
        LandingBindingAccountView(
            info = AuthBindInfo(
                auth_kind = OAuthType.MEGA.id,
                email = "user1@mail.example",
                is_bind = 1
            ),
            oAuthList = listOf<Pair<OAuthType, AuthBindInfo?>>(
                OAuthType.GOOGLE to null,
                OAuthType.FACEBOOK to AuthBindInfo(
                    auth_kind = OAuthType.FACEBOOK.id,
                    email = "user2@mail.example",
                    is_bind = 1
                )
            ),
            state = BindingAccountViewState(
                memberStatus = MemberStatus.LoggedIn(
                    loginOAuth = AuthBindInfo(
                        auth_kind = OAuthType.FACEBOOK.id,
                        email = "user2@mail.example",
                        is_bind = 1
                    )
                )
            ),
            onAction = { }
        )
    }
}
