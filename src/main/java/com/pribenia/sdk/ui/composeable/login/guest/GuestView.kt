/*
 * Renders the guest sign-in screen and reports what the user does through a single GuestAction
 * callback. GuestView picks a portrait or a landing layout, and both place a header with a back
 * control above a two-step body. The body first shows a puzzle check, and only after the puzzle
 * succeeds does it switch to a reminder, a token widget and a notice text. The token widget's
 * results become GuestLogin or CloudFlareHostFail actions, and the header's back control becomes
 * BackAction.
 */
package com.pribenia.sdk.ui.composeable.login.guest

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.login.guest.GuestAction
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.ui.composeable.portrait.PortraitHeaderScrollLayout
import com.pribenia.sdk.ui.composeable.portrait.TextHeader
import com.pribenia.sdk.ui.composeable.until.isPortrait
import com.pribenia.sdk.ui.composeable.until.component.LandingColumn
import com.pribenia.sdk.ui.composeable.until.component.HeaderAction
import com.pribenia.sdk.ui.composeable.until.component.LandingHeader
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.composeable.until.component.MegaSurfaceLazyColumn
import com.pribenia.sdk.ui.composeable.until.component.tokenview.TokenView
import com.pribenia.sdk.ui.composeable.until.verify.PuzzleVerifyView
import com.pribenia.sdk.ui.theme.MegaSDKTheme

/**
 * Entry point for the screen. The orientation check runs on every recomposition, so a change in
 * orientation swaps the whole layout and drops all state remembered inside the old branch.
 */
@Composable
fun GuestView(onAction: (GuestAction) -> Unit) {
    if (isPortrait()) {
        PortraitGuestView(onAction)
    } else {
        LandingGuestView(onAction)
    }
}

@Composable
fun LandingGuestView(onAction: (GuestAction) -> Unit) {
    val isPassedVerify = remember { mutableStateOf(false) }
    MegaSurfaceLazyColumn {
        // The landing layout uses the Mega login header variant, while the portrait layout uses
        // the Guest one. Only the header's back action is passed on, and title clicks are ignored.
        LandingHeader(
            headerType = HeaderType.LoginHeaderType.Mega(),
            onAction = {
                when (it) {
                    HeaderAction.BackAction -> {
                        onAction(GuestAction.BackAction)
                    }

                    HeaderAction.TitleClickAction -> {
                        //nothing
                    }
                }
            }
        )
        // Gate flag for the puzzle step. A failed attempt leaves it false, so the puzzle stays on
        // screen. The flag lives only at this composition position, so leaving and re-entering
        // this branch, for example through an orientation switch in GuestView, starts the user at
        // the puzzle again.
        val isVerified = remember { mutableStateOf(false) }
        if (!isVerified.value) {
            PuzzleVerifyView(
                onVerificationSuccess = {
                    isVerified.value = true
                },
                onVerificationFail = {

                }
            )
        } else {
            // Shown only after the puzzle succeeds. Here the reminder text is centred, while the
            // portrait layout aligns it to the start and makes it bold.
            LandingColumn {
                Text(
                    text = stringResource(R.string.login_remind_text),
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(20.dp))
                // A successful token check sends GuestLogin with the token type first and the
                // token second. Cloudflare host failures go up as a separate CloudFlareHostFail
                // action.
                TokenView(
                    modifier = Modifier.fillMaxWidth(),
                    onReceiveToken = { token, tokenType ->
                        onAction(GuestAction.GuestLogin(tokenType, token))
                        isPassedVerify.value = true
                    },
                    onFailed = {

                    },
                    onHostFailed = {
                        onAction(GuestAction.CloudFlareHostFail)
                    },
                )
                Spacer(modifier = Modifier.height(20.dp))
                // Notice shown below the token widget in the display style. Both layouts show it
                // the same way.
                Text(
                    text = stringResource(R.string.cloudflare_text),
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onBackground,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.displaySmall
                )
                Spacer(modifier = Modifier.height(20.dp))
            }
        }

    }
}

@Composable
fun PortraitGuestView(onAction: (GuestAction) -> Unit) {
    val isPassedVerify = remember { mutableStateOf(false) }
    // The header's title and back flag come from the Guest header type, so that type, not this
    // function, decides whether a back arrow appears.
    val guest = HeaderType.LoginHeaderType.Guest()
    PortraitHeaderScrollLayout(
        header = TextHeader(
            title = StringValue.StringResource(guest.titleResId),
            showBack = guest.showBack,
        ){
            // TextHeader calls this trailing lambda for its back control, and it is passed on as
            // BackAction, just like the landing header's back action.
            onAction(GuestAction.BackAction)
        },
    ) {
        // Same puzzle gate as in the landing layout, but held in its own remembered flag, so
        // passing the puzzle in one orientation does not carry over to the other.
        val isVerified = remember { mutableStateOf(false) }
        if (!isVerified.value) {
            PuzzleVerifyView(
                onVerificationSuccess = {
                    isVerified.value = true
                },
                onVerificationFail = {

                }
            )
        } else {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.login_remind_text),
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onSurface,
                    textAlign = TextAlign.Start,
                    style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                )
                Spacer(modifier = Modifier.height(20.dp))
                // Same wiring as in the landing layout. The lambda receives the token first and
                // the type second, and passes them on in reverse order, so any change here should
                // be copied to the other layout.
                TokenView(
                    modifier = Modifier.fillMaxWidth(),
                    onReceiveToken = { token, tokenType ->
                        onAction(GuestAction.GuestLogin(tokenType, token))
                        isPassedVerify.value = true
                    },
                    onFailed = {

                    },
                    onHostFailed = {
                        onAction(GuestAction.CloudFlareHostFail)
                    },
                )
                Spacer(modifier = Modifier.height(20.dp))
                Text(
                    text = stringResource(R.string.cloudflare_text),
                    modifier = Modifier.fillMaxWidth(),
                    color = MaterialTheme.colorScheme.onBackground,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.displaySmall
                )
                Spacer(modifier = Modifier.height(20.dp))
            }
        }

    }
}

@Preview
@Composable
fun PreviewGuestView() {
    // The preview wraps the screen in the SDK theme so that MaterialTheme colours and typography
    // resolve. The empty callback drops every action, and which layout appears depends on the
    // preview's orientation.
    MegaSDKTheme {
        GuestView(onAction = {})
    }
}
