/*
 * Groups composable lambdas so login views and previews share them: a logo row layering two images
 * in one box, and previews rendering each layout with a fixed not-logged-in state.
 */
package com.pribenia.sdk.ui.composeable.login.root

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.login.root.LoginRootViewState
import com.pribenia.sdk.presentation.login.root.LoginStatus

/**
 * Shared composable lambdas used by the login root views and their previews.
 */
internal object LoginRootViewLambdas{
    /**
     * RowScope receiver lets it fill row-style content slots; the full-width Box lets each image
     * align against the row's edges.
     */
    internal val logoButtonContent: @Composable RowScope.() -> Unit = {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {

            // A fixed 24 by 30 dp icon pinned to the start edge, hidden from accessibility.
            Image(
                modifier = Modifier
                    .size(24.dp, 30.dp)
                    .align(Alignment.CenterStart),
                painter = painterResource(id = R.drawable.ic_logo),
                contentDescription = null
            )

            // Centred in the same box, so it overlaps the icon's row; padding precedes sizing, so
            // the image is 135 by 19 dp with 1 dp around it.
            Image(
                modifier = Modifier
                    .padding(1.dp)
                    .width(135.dp)
                    .height(19.dp)
                    .align(Alignment.Center),
                painter = painterResource(id = R.drawable.ic_logo_landing),
                contentDescription = null
            )
        }
    }

    /**
     * Shows one fixed literal string.
     */
    internal val sampleText: @Composable () -> Unit = {
        Text("Asdfa")
    }

    /**
     * Uses a not-logged-in state with the flag true; the empty trailing lambda ignores every
     * action.
     */
    internal val portraitLoginViewPreview: @Composable () -> Unit = {
        PortraitLoginView(LoginRootViewState(LoginStatus.NotLoggedIn, true)){

        }
    }

    /**
     * Same fixed state and ignored actions, applied to the landing layout.
     */
    internal val landingLoginViewPreview: @Composable () -> Unit = {
        LandingLoginView(LoginRootViewState(LoginStatus.NotLoggedIn, true)){

        }
    }
}
