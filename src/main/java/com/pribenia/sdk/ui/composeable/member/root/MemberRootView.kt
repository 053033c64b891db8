/*
 * Renders the member root screen from a MemberRootViewState and reports every tap through one
 * onAction callback as a MemberRootViewAction. MemberRootView picks a portrait or landscape layout
 * with isPortrait(). Each layout shows a head block chosen by the MemberStatus variant (Guest,
 * LoggedIn, Takeover), followed by a section of four MemberMethod entries, each paired with an
 * enabled flag. The helpers below call isPortrait() again, so each one picks its own variant.
 * Landscape lays entries out two per row and portrait one per row, and the portrait section can
 * highlight the binding entry.
 */
package com.pribenia.sdk.ui.composeable.member.root

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pribenia.sdk.R
import com.pribenia.sdk.data.model.api.response.AuthBindInfo
import com.pribenia.sdk.domain.usecases.until.MarkEmailUseCase
import com.pribenia.sdk.presentation.member.root.MemberRootViewAction
import com.pribenia.sdk.presentation.member.root.MemberRootViewState
import com.pribenia.sdk.presentation.member.root.MemberStatus
import com.pribenia.sdk.presentation.util.MemberMethod
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.ui.composeable.member.until.LandingMemberItemView
import com.pribenia.sdk.ui.composeable.member.until.PortraitMemberItemView
import com.pribenia.sdk.ui.composeable.portrait.PortraitHeaderScrollLayout
import com.pribenia.sdk.ui.composeable.portrait.TextHeader
import com.pribenia.sdk.ui.composeable.until.isPortrait
import com.pribenia.sdk.ui.composeable.until.component.LandingColumn
import com.pribenia.sdk.ui.composeable.until.component.LandingHeader
import com.pribenia.sdk.ui.composeable.until.component.HeaderAction
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.composeable.until.component.MegaSurfaceLazyColumn
import com.pribenia.sdk.ui.composeable.until.component.BodyMediumText
import com.pribenia.sdk.ui.composeable.until.component.DisplayText
import com.pribenia.sdk.ui.composeable.until.component.LabelMediumText
import com.pribenia.sdk.ui.composeable.until.component.itemBg
import com.pribenia.sdk.ui.theme.MegaSDKTheme
import com.pribenia.sdk.ui.tokens.ThemeTokens

@Composable
fun MemberRootView(
    state: MemberRootViewState,
    onAction: (MemberRootViewAction) -> Unit,
) {
    // The orientation is read at composition time, so when it changes the matching layout is
    // rebuilt from the same state and callback.
    if (isPortrait()) MemberViewPortrait(state, onAction) else MemberViewLanding(state, onAction)
}

@Composable
fun MemberViewLanding(
    state: MemberRootViewState,
    onAction: (MemberRootViewAction) -> Unit,
) {
    // This flag only drives DELETE_ACCOUNT's enabled state; the other three entries are passed as
    // enabled in every status.
    val isLogIn = state.status is MemberStatus.LoggedIn
    MegaSurfaceLazyColumn {
        LandingHeader(headerType = HeaderType.MemberHeaderType.Root()) {
            when (it) {
                HeaderAction.BackAction -> onAction(MemberRootViewAction.OnBackClick)
                // Title taps are ignored on this screen; only the back action reaches onAction.
                HeaderAction.TitleClickAction -> Unit
            }
        }
        Spacer(Modifier.height(20.dp))
        LandingColumn {
            MemberRootHead(state.status)
            // isGuest is not passed here and stays false, because the landscape section has no
            // highlight.
            MemberSection(
                items = listOf(
                    MemberMethod.BINDING_ACCOUNT to true,
                    MemberMethod.SERVICE to true,
                    MemberMethod.PRIVACY to true,
                    MemberMethod.DELETE_ACCOUNT to isLogIn,
                ),
                onAction = onAction,
            )
        }
    }
}

@Composable
fun MemberViewPortrait(
    state: MemberRootViewState,
    onAction: (MemberRootViewAction) -> Unit,
) {
    val isLogIn = state.status is MemberStatus.LoggedIn
    // The portrait title uses the same resource as the landscape Root header, so both orientations
    // show the same title.
    PortraitHeaderScrollLayout(
        TextHeader(
            title = StringValue.StringResource(HeaderType.MemberHeaderType.Root().titleResId),
            showBack = true,
            onBack = { onAction(MemberRootViewAction.OnBackClick) },
        ),
    ) {
        MemberRootHead(state.status)
        val items = listOf(
            MemberMethod.BINDING_ACCOUNT to true,
            MemberMethod.SERVICE to true,
            MemberMethod.PRIVACY to true,
            MemberMethod.DELETE_ACCOUNT to isLogIn,
        )
        Spacer(Modifier.height(20.dp))
        // isGuest is true only for MemberStatus.Guest, which highlights the binding entry in the
        // portrait section.
        MemberSection(
            items = items,
            isGuest = state.status is MemberStatus.Guest,
            onAction = onAction,
        )
    }
}

@Composable
private fun MemberRootHead(status: MemberStatus) {
    // The head decides its orientation on its own rather than taking it from the caller.
    if (isPortrait()) PortraitMemberRootHead(status) else LandingMemberRootHead(status)
}

@Composable
private fun PortraitMemberRootHead(status: MemberStatus) {
    // Only LoggedIn carries data; its loginOAuth info supplies the provider name and email shown
    // in the head.
    when (status) {
        MemberStatus.Guest -> PortraitGuestItemView()
        is MemberStatus.LoggedIn -> PortraitLoginItemView(status.loginOAuth)
        MemberStatus.Takeover -> PortraitTakeoverItemView()
    }
}

@Composable
private fun LandingMemberRootHead(status: MemberStatus) {
    when (status) {
        MemberStatus.Guest -> LandingGuestItemView()
        is MemberStatus.LoggedIn -> LandingLoginItemView(status.loginOAuth)
        MemberStatus.Takeover -> LandingTakeoverItemView()
    }
}

@Composable
fun MemberSection(
    modifier: Modifier = Modifier,
    items: List<Pair<MemberMethod, Boolean>>,
    isGuest: Boolean = false,
    onAction: (MemberRootViewAction) -> Unit,
) {
    // isGuest reaches only the portrait branch; the landscape section ignores it.
    if (isPortrait()) {
        PortraitMemberSection(modifier, items, isGuest, onAction)
    } else {
        LandingMemberSection(modifier, items, onAction)
    }
}

@Composable
private fun LandingMemberSection(
    modifier: Modifier = Modifier,
    items: List<Pair<MemberMethod, Boolean>>,
    onAction: (MemberRootViewAction) -> Unit,
) {
    Column(modifier = modifier) {
        // chunked(2) groups entries into rows of two, so the four entries give two rows, and a
        // fifth would sit alone in a third row.
        items.chunked(2).forEach { rowItems ->
            Spacer(Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth()) {
                // Both cells get equal weights, so a two-item row splits the width evenly.
                rowItems.forEach { (method, isEnable) ->
                    LandingMemberItemView(
                        modifier = Modifier.weight(1 / 2f),
                        item = method,
                        enabled = isEnable,
                    ) {
                        onAction(MemberRootViewAction.OnMemberClick(method))
                    }
                    // The gap is added only after a cell whose method differs from the row's last
                    // one. For the row [BINDING_ACCOUNT, SERVICE], the gap goes after
                    // BINDING_ACCOUNT and not after SERVICE. This relies on each method appearing
                    // only once per row.
                    if (rowItems.last().first != method) {
                        Spacer(Modifier.width(12.dp))
                    }
                }
            }
        }
    }
}

@Composable
private fun PortraitMemberSection(
    modifier: Modifier = Modifier,
    items: List<Pair<MemberMethod, Boolean>>,
    isGuest: Boolean = false,
    onAction: (MemberRootViewAction) -> Unit,
) {
    Column(modifier = modifier) {
        items.chunked(1).forEach { rowItems ->
            Spacer(Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth()) {
                rowItems.forEach { (method, isEnable) ->
                    val isBIndingGuest = method == MemberMethod.BINDING_ACCOUNT && isGuest
                    // The fixed 64dp height keeps every portrait row the same size whatever its
                    // text.
                    PortraitMemberItemView(
                        modifier = Modifier
                            .height(64.dp)
                            .weight(1 / 2f),
                        item = method,
                        enabled = isEnable,
                        highlighted = isBIndingGuest,
                    ) {
                        onAction(MemberRootViewAction.OnMemberClick(method))
                    }
                    if (rowItems.last().first != method) {
                        Spacer(Modifier.width(12.dp))
                    }
                }
            }
        }
    }
}

@Composable
fun LandingTakeoverItemView() {
    // The Takeover and Guest heads share the same hint and differ only in their title text.
    NonLoginItemView(
        stringResource(R.string.member_takeover_account_text),
        stringResource(R.string.member_binding_account_hint),
    )
}

@Composable
private fun LandingGuestItemView() {
    NonLoginItemView(
        stringResource(R.string.member_guest_account_text),
        stringResource(R.string.member_binding_account_hint),
    )
}

@Composable
fun PortraitTakeoverItemView() {
    PortraitNonLoginItemView(
        stringResource(R.string.member_takeover_account_text),
        stringResource(R.string.member_binding_account_hint),
    )
}

@Composable
private fun PortraitGuestItemView() {
    PortraitNonLoginItemView(
        stringResource(R.string.member_guest_account_text),
        stringResource(R.string.member_binding_account_hint),
    )
}

@Composable
private fun PortraitNonLoginItemView(title: String, hint: String) {
    // IntrinsicSize.Max sizes the row to its tallest child, so the accent bar's fillMaxHeight
    // stretches to the height of the two text lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max),
    ) {
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .width(8.dp)
                .clip(RoundedCornerShape(100))
                .background(ThemeTokens.color.mainColor1),
        )
        Spacer(Modifier.width(12.dp))
        // The weight lets the text column take the width left after the bar and the spacer.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            LabelMediumText(
                text = title,
                color = ThemeTokens.color.mainColor1,
            )
            LabelMediumText(
                text = hint,
                color = ThemeTokens.color.color3,
            )
        }
    }
}

@Composable
private fun NonLoginItemView(title: String, hint: String) {
    // The landscape variant has no accent bar; it uses the itemBg background and two text styles
    // instead of two colors.
    Column(modifier = Modifier.fillMaxWidth().itemBg()) {
        LabelMediumText(text = title)
        BodyMediumText(text = hint)
    }
}

@Composable
private fun LandingLoginItemView(info: AuthBindInfo) {
    Column(modifier = Modifier.fillMaxWidth().itemBg()) {
        BodyMediumText(
            text = stringResource(R.string.member_now_login_text),
            color = MaterialTheme.colorScheme.secondary,
        )
        DisplayText(
            text = "${info.oAuthType.name}：${MarkEmailUseCase().execute(info.email)}",
        )
    }
}

@Composable
private fun PortraitLoginItemView(info: AuthBindInfo) {
    // The portrait logged-in head reuses the non-login layout and puts the provider and email line
    // in the hint slot.
    PortraitNonLoginItemView(
        title = stringResource(R.string.member_now_login_text),
        hint = "${info.oAuthType.name}：${MarkEmailUseCase().execute(info.email)}",
    )
}

@Preview
@Composable
fun PreviewIconButton() {
    // The theme has no content, so this preview draws nothing.
    MegaSDKTheme {
    }
}

@Preview
@Composable
fun PreviewMemberRootView() {
    MegaSDKTheme {
        // The Takeover status shows the takeover head text and leaves DELETE_ACCOUNT disabled,
        // since only LoggedIn enables it.
        MemberRootView(
            state = MemberRootViewState(status = MemberStatus.Takeover),
            onAction = {},
        )
    }
}
