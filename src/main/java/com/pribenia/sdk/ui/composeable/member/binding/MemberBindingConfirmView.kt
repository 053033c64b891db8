/*
 * Renders a confirmation screen that asks the user whether to bind the account of the OAuth
 * provider held in the state, in two layouts. Both layouts read the provider's icon and text from
 * bindingOAuth and show the same fixed hint. They report the user's answer only by calling
 * onAction with OnNoClick or OnYesClick, and keep no state of their own. The two previews wrap
 * each layout in MegaSDKTheme with a Google state so it can be inspected in the IDE.
 */
package com.pribenia.sdk.ui.composeable.member.binding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.binding.BindingAccountConfirmViewAction
import com.pribenia.sdk.presentation.util.binding.BindingAccountConfirmViewState
import com.pribenia.sdk.ui.composeable.member.until.MemberIcon
import com.pribenia.sdk.ui.composeable.until.component.BodyMediumText
import com.pribenia.sdk.ui.composeable.until.component.LabelMediumText
import com.pribenia.sdk.ui.composeable.until.component.LandingHeader
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.composeable.until.component.MegaSurfaceLazyColumn
import com.pribenia.sdk.ui.composeable.until.component.NegativeNormalButton
import com.pribenia.sdk.ui.composeable.until.component.NormalButton
import com.pribenia.sdk.ui.composeable.until.component.NormalColumn
import com.pribenia.sdk.ui.theme.MegaSDKTheme

/**
 * Wide layout, which the landscape preview uses: a header, a compact row pairing a small icon with
 * the provider label, the hint, then the No and Yes buttons.
 */
@Composable
fun LandingMemberBindingConfirmView(
    state: BindingAccountConfirmViewState,
    onAction: (action: BindingAccountConfirmViewAction) -> Unit,
) {
    // asString needs a Context to resolve the provider text, so the composition's current Context
    // is captured once here.
    val context = LocalContext.current
    val bindingOAuth = state.bindingOAuth
    MegaSurfaceLazyColumn {
        LandingHeader(headerType = HeaderType.MemberHeaderType.Binding(false))
        NormalColumn {
            Spacer(modifier = Modifier.height(30.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Padding comes before the size, so the icon draws at 24dp inside a 26dp
                // footprint.
                MemberIcon(modifier = Modifier
                    .padding(1.dp)
                    .width(24.dp)
                    .height(24.dp),
                    resId = bindingOAuth.iconRes)
                Spacer(modifier = Modifier.width(10.dp))
                LabelMediumText(text = bindingOAuth.text.asString(context))
            }
            Spacer(modifier = Modifier.height(10.dp))
            BodyMediumText(text = stringResource(id = R.string.binding_confirm_hint))
            Spacer(modifier = Modifier.height(30.dp))
            // Both buttons have weight 0.5, so they split evenly the width left after the 24dp
            // spacer: a 300dp row gives each button 138dp. Because the weights fill the row,
            // Arrangement.Start has no visible effect.
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                NegativeNormalButton(
                    modifier = Modifier.weight(0.5f),
                    text = stringResource(id = R.string.common_no)
                ) {
                    // The view only reports the choice and does not dismiss itself; whatever
                    // handles onAction decides what happens next.
                    onAction(BindingAccountConfirmViewAction.OnNoClick)
                }
                Spacer(modifier = Modifier.width(24.dp))
                NormalButton(
                    modifier = Modifier.weight(0.5f),
                    text = stringResource(id = R.string.common_yes)
                ) {
                    onAction(BindingAccountConfirmViewAction.OnYesClick)
                }
            }
        }
    }
}

/**
 * Portrait layout: no header, and a centered column with its own 20dp horizontal and 24dp vertical
 * padding replaces NormalColumn. The label sits above a larger icon.
 */
@Composable
fun PortraitMemberBindingConfirmView(
    state: BindingAccountConfirmViewState,
    onAction: (action: BindingAccountConfirmViewAction) -> Unit,
) {
    val bindingOAuth = state.bindingOAuth
    val context = LocalContext.current
    MegaSurfaceLazyColumn {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            LabelMediumText(text = state.bindingOAuth.text.asString(context))
            Spacer(modifier = Modifier.height(26.dp))
            // At 58dp the icon is much larger here than the 24dp icon in the wide layout, and it
            // stands alone rather than beside the label.
            MemberIcon(modifier = Modifier.size(58.dp), resId = bindingOAuth.iconRes)
            Spacer(modifier = Modifier.height(20.dp))
            // fillMaxWidth lets the hint span the whole column, so CenterHorizontally does not
            // shrink it to a narrow centered block.
            BodyMediumText(modifier = Modifier.fillMaxWidth(),
                text = stringResource(id = R.string.binding_confirm_hint))
            Spacer(modifier = Modifier.height(20.dp))
            // Same even split of the buttons as in the wide layout.
            Row(modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top) {
                NegativeNormalButton(
                    modifier = Modifier.weight(0.5f),
                    text = stringResource(id = R.string.common_no)
                ) {
                    onAction(BindingAccountConfirmViewAction.OnNoClick)
                }
                Spacer(modifier = Modifier.width(24.dp))
                NormalButton(
                    modifier = Modifier.weight(0.5f),
                    text = stringResource(id = R.string.common_yes)
                ) {
                    onAction(BindingAccountConfirmViewAction.OnYesClick)
                }
            }
        }
    }
}

/**
 * Renders the portrait layout on a Pixel 7 frame with system bars. The empty trailing lambda is
 * the onAction callback, so button taps do nothing in the preview.
 */
@Preview(name = "PortraitBindingConfirmView",
    device = Devices.PIXEL_7,
    showSystemUi = true)
@Composable
fun PreviewPortraitBindingConfirmView() {
    MegaSDKTheme {
        PortraitMemberBindingConfirmView(
            state = BindingAccountConfirmViewState(OAuthType.GOOGLE)) {
        }
    }

}

/**
 * widthDp 891 and heightDp 411 override the device frame with a wide shape, so the landing layout
 * is shown at a landscape aspect.
 */
@Preview(name = "LandscapeBindingConfirmView",
    device = Devices.PIXEL_7,
    widthDp = 891,
    heightDp = 411,
    showSystemUi = true)
@Composable
fun PreviewLandscapeBindingConfirmView() {
    MegaSDKTheme {
        LandingMemberBindingConfirmView(
            state = BindingAccountConfirmViewState(OAuthType.GOOGLE)) {}
    }

}
