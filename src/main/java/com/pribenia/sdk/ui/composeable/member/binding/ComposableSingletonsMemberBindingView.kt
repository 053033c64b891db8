package com.pribenia.sdk.ui.composeable.member.binding

import androidx.compose.runtime.Composable
import com.pribenia.sdk.data.model.api.response.AuthBindInfo
import com.pribenia.sdk.presentation.member.root.MemberStatus
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.binding.BindingAccountViewState

/**
 * Preview lambdas for both orientations with identical sample data, so the layouts can be compared
 * directly. The sample covers every row case: mega bound, Google paired with null to show the
 * unbound state, Facebook bound, and a logged-in member whose account info is that Facebook
 * binding. Actions are no-ops, so the previews only render and never reach a view model.
 */
@Suppress("ktlint:standard:class-naming")
internal object ComposableSingletonsMemberBindingView {
    // start of portrait preview
    val portraitBindingAccountViewLambda: @Composable () -> Unit = {
        PortraitBindingAccountView(
            megaBindingInfo = AuthBindInfo(
                auth_kind = OAuthType.MEGA.id,
                auth_data = "user1@mail.example",
                block_when_unbind = 1
            ),
            bindingList = listOf<Pair<OAuthType, AuthBindInfo?>>(
                OAuthType.GOOGLE to null,
                OAuthType.FACEBOOK to AuthBindInfo(
                    auth_kind = OAuthType.FACEBOOK.id,
                    auth_data = "user2@mail.example",
                    block_when_unbind = 1
                )
            ),
            state = BindingAccountViewState(
                memberStatus = MemberStatus.LoggedIn(
                    loggedInUserInfo = AuthBindInfo(
                        auth_kind = OAuthType.FACEBOOK.id,
                        auth_data = "user2@mail.example",
                        block_when_unbind = 1
                    )
                )
            ),
            action = { }
        )
    }

    // start of landing preview
    val landingBindingAccountViewLambda: @Composable () -> Unit = {
        LandingBindingAccountView(
            megaBindingInfo = AuthBindInfo(
                auth_kind = OAuthType.MEGA.id,
                auth_data = "user1@mail.example",
                block_when_unbind = 1
            ),
            bindingList = listOf<Pair<OAuthType, AuthBindInfo?>>(
                OAuthType.GOOGLE to null,
                OAuthType.FACEBOOK to AuthBindInfo(
                    auth_kind = OAuthType.FACEBOOK.id,
                    auth_data = "user2@mail.example",
                    block_when_unbind = 1
                )
            ),
            state = BindingAccountViewState(
                memberStatus = MemberStatus.LoggedIn(
                    loggedInUserInfo = AuthBindInfo(
                        auth_kind = OAuthType.FACEBOOK.id,
                        auth_data = "user2@mail.example",
                        block_when_unbind = 1
                    )
                )
            ),
            action = { }
        )
    }
}
