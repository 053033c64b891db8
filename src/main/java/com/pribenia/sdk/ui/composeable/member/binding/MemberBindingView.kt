/*
 * Renders an account-binding screen: a card for the signed-in MEGA account with a reset-password
 * button, then one tile per OAuth provider, each either tappable to bind or shown as already bound
 * with a check mark. Two entry points take the same inputs: a landscape layout that pairs provider
 * tiles two to a row, and a portrait layout with one tile per row under a text header. Every tap
 * leaves through the single onAction callback as a BindingAccountViewAction, and no composable
 * here holds state of its own. Each tile's look is chosen by whether its AuthBindInfo is null and
 * by isPortrait(), which the helpers query again themselves.
 */
package com.pribenia.sdk.ui.composeable.member.binding

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.R
import com.pribenia.sdk.data.model.api.response.AuthBindInfo
import com.pribenia.sdk.domain.usecases.until.MarkEmailUseCase
import com.pribenia.sdk.presentation.member.root.MemberStatus
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.binding.BindingAccountViewAction
import com.pribenia.sdk.presentation.util.binding.BindingAccountViewState
import com.pribenia.sdk.ui.composeable.member.until.LandingMemberItemView
import com.pribenia.sdk.ui.composeable.member.until.MemberIcon
import com.pribenia.sdk.ui.composeable.member.until.PortraitMemberItemView
import com.pribenia.sdk.ui.composeable.portrait.PortraitHeaderScrollLayout
import com.pribenia.sdk.ui.composeable.portrait.TextHeader
import com.pribenia.sdk.ui.composeable.until.isPortrait
import com.pribenia.sdk.ui.composeable.until.component.BodyMediumText
import com.pribenia.sdk.ui.composeable.until.component.DisplayText
import com.pribenia.sdk.ui.composeable.until.component.HeaderAction
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.composeable.until.component.LandingColumn
import com.pribenia.sdk.ui.composeable.until.component.LandingHeader
import com.pribenia.sdk.ui.composeable.until.component.MegaSurfaceLazyColumn
import com.pribenia.sdk.ui.composeable.until.component.itemBg
import com.pribenia.sdk.ui.theme.MegaSDKTheme
import kotlin.collections.chunked
import kotlin.text.isBlank

/**
 * Landscape entry point; info drives the MEGA card and oAuthList supplies one tile per provider,
 * where a null second element means that provider is not yet bound.
 */
@Composable
internal fun LandingBindingAccountView(
    info: AuthBindInfo?,
    oAuthList: List<Pair<OAuthType, AuthBindInfo?>>,
    state: BindingAccountViewState,
    onAction: (BindingAccountViewAction) -> Unit,
) {
    // The whole screen lives inside the list content, so the header scrolls away with the tiles.
    MegaSurfaceLazyColumn(listContent = {
        LandingHeader(
            headerType = HeaderType.MemberHeaderType.Binding(),
            onAction = { action ->
                when (action) {
                    // Only the back action is forwarded; the when must stay exhaustive over
                    // HeaderAction, so new header actions need a branch here.
                    HeaderAction.BackAction -> onAction(BindingAccountViewAction.OnBackClick)
                    // Title taps are ignored on this screen.
                    HeaderAction.TitleClickAction -> {}
                }
            }
        )

        Spacer(modifier = Modifier.height(20.dp))

        LandingColumn(
            content = {
                if (info != null && state.memberStatus is MemberStatus.LoggedIn) {
                    // The MEGA card needs both a non-null info and a LoggedIn status; if either is
                    // missing, the list starts directly with the provider rows.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The card's type is always MEGA regardless of info's own auth_kind.
                        MegaBindingView(
                            type = OAuthType.MEGA,
                            info = info,
                            onAction = { onAction(it) }
                        )
                    }
                    // Gap only emitted together with the card, so no stray space appears when the
                    // card is absent.
                    Spacer(modifier = Modifier.height(12.dp))
                }

                // Two items per row; a single item keeps half the width via a weighted spacer
                oAuthList.chunked(2).forEach { bindingList ->

                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {

                        // Example with three providers: chunked(2) gives [[A,B],[C]]; row one lays
                        // out A, a 12dp spacer, B, each tile taking (W-12)/2, while row two pairs
                        // C with a weighted spacer so C takes W/2.
                        bindingList.forEachIndexed { index, infoPair ->
                            BindingMemberItemView(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxHeight(),
                                type = infoPair.first,
                                info = infoPair.second,
                                onClick = {
                                    onAction(
                                        BindingAccountViewAction.OnOAuthClick(
                                            infoPair.first,
                                            infoPair.second != null
                                        )
                                    )
                                }
                            )
                            // A lone last item gets a weighted empty partner so it does not
                            // stretch across the whole row.
                            if (index == 0 && bindingList.size == 1) {
                                Spacer(modifier = Modifier.weight(1f))
                            } else if (index == 0) {
                                // The gutter is added only after the first of two items, so the
                                // second item ends flush with the row edge.
                                Spacer(modifier = Modifier.width(12.dp))
                            }
                        }
                    }
                    // Row spacing; an empty oAuthList emits no rows and no spacers.
                    Spacer(modifier = Modifier.height(12.dp))
                }
            })
    })
}

/**
 * Portrait entry point taking the same arguments as the landscape version, but with one provider
 * per row and the title drawn by TextHeader.
 */
@Composable
fun PortraitBindingAccountView(
    info: AuthBindInfo?,
    oAuthList: List<Pair<OAuthType, AuthBindInfo?>>,
    state: BindingAccountViewState,
    onAction: (BindingAccountViewAction) -> Unit
) {
    // The same header type as the landscape screen, read here only for its title resource and
    // back-button flag.
    val headerContent = HeaderType.MemberHeaderType.Binding()

    // Back presses from the header map to the same OnBackClick action used in landscape.
    PortraitHeaderScrollLayout(
        header = TextHeader(
            title = StringValue.StringResource(headerContent.titleResId),
            showBack = headerContent.showBack,
            onBack = { onAction(BindingAccountViewAction.OnBackClick) }
        ),
        bodyContent = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.Start
            ) {
                // Same visibility rule for the MEGA card as in landscape: non-null info plus a
                // LoggedIn status.
                if (info != null && state.memberStatus is MemberStatus.LoggedIn) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        MegaBindingView(type = OAuthType.MEGA, info = info, onAction = { onAction(it) })
                    }

                    Spacer(modifier = Modifier.height(12.dp))
                }

                // Unlike landscape, there is no chunking: each provider gets its own full-width
                // row.
                oAuthList.forEach { infoPair ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(IntrinsicSize.Min),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // weight(1f) on the only child fills the row; IntrinsicSize.Min with
                        // fillMaxHeight keeps the tile's height equal to its own minimum content
                        // height.
                        BindingMemberItemView(
                            modifier = Modifier
                                .weight(1f)
                                .fillMaxHeight(),
                            type = infoPair.first,
                            info = infoPair.second,
                            onClick = {
                                onAction(
                                    BindingAccountViewAction.OnOAuthClick(
                                        infoPair.first,
                                        infoPair.second != null
                                    )
                                )
                            }
                        )
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
        }
    )
}

/**
 * Picks a tile for one provider: null info means unbound and gets a clickable item, while non-null
 * info means bound and gets a read-only view.
 */
@Composable
private fun BindingMemberItemView(
    modifier: Modifier = Modifier,
    type: OAuthType,
    info: AuthBindInfo?,
    onClick: () -> Unit
) {
    // Only the unbound branch receives onClick, so the OnOAuthClick callers build is fired only
    // from tiles whose info is null.
    if (info == null) {
        if (isPortrait()) {
            PortraitMemberItemView(modifier = modifier, item = type, onClick = onClick)
        } else {
            // Landscape unbound tiles get 20dp vertical padding.
            LandingMemberItemView(modifier = modifier, verticalPadding = 20.dp, item = type, onClick = onClick)
        }
    } else {
        // Bound tiles take no click handler, so tapping them does nothing.
        AlreadyBindingMemberView(modifier = modifier, type = type, info = info)
    }
}

/**
 * Orientation is checked here via isPortrait(), independent of which entry point placed the card.
 */
@Composable
private fun MegaBindingView(
    modifier: Modifier = Modifier,
    type: OAuthType,
    info: AuthBindInfo,
    onAction: (BindingAccountViewAction) -> Unit
) {
    if (isPortrait()) {
        PortraitMegaBindingView(modifier = modifier, type = type, info = info, onAction = onAction)
    } else {
        LandingMegaBindingView(modifier = modifier, type = type, info = info, onAction = onAction)
    }
}

/**
 * Horizontal card: icon, provider name and email on the left, a reset-password button pushed to
 * the right edge by SpaceBetween.
 */
@Composable
private fun LandingMegaBindingView(
    modifier: Modifier = Modifier,
    type: OAuthType,
    info: AuthBindInfo,
    onAction: (BindingAccountViewAction) -> Unit
) {
    // Context is needed to resolve the provider's StringValue text into a String.
    val context = LocalContext.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .itemBg(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            MemberIcon(
                modifier = Modifier
                    .padding(1.dp)
                    .width(24.dp)
                    .height(24.dp),
                resId = type.iconRes
            )
            Spacer(modifier = Modifier.width(10.dp))

            Column(
                modifier = Modifier.padding(end = 12.dp),
            ) {
                BodyMediumText(text = type.text.asString(context))
                // The email goes through MarkEmailUseCase.execute before display; a new use-case
                // instance is created on each recomposition.
                DisplayText(text = MarkEmailUseCase().execute(info.email))
            }
        }

        // clip comes before clickable so the touch ripple is confined to the rounded 12dp corners.
        Box(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .clickable {
                    // The whole AuthBindInfo is passed along, so the handler receives the
                    // account's email and kind with the action.
                    onAction(BindingAccountViewAction.OnMegaChangePasswordClick(info))
                }
                .itemBg(horizontalPadding = 10.dp, verticalPadding = 6.dp),
            contentAlignment = Alignment.TopStart
        ) {
            DisplayText(
                modifier = Modifier.align(Alignment.Center),
                text = stringResource(R.string.binding_reset_password_btn)
            )
        }
    }
}

/**
 * Portrait card: the icon and text sit in a row, and a full-width pill button is stacked below
 * them.
 */
@Composable
private fun PortraitMegaBindingView(
    modifier: Modifier = Modifier,
    type: OAuthType,
    info: AuthBindInfo,
    onAction: (BindingAccountViewAction) -> Unit
) {
    val context = LocalContext.current
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .itemBg(horizontalPadding = 16.dp),
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            MemberIcon(
                modifier = Modifier.size(26.dp),
                resId = type.iconRes
            )
            Spacer(modifier = Modifier.width(12.dp))

            Column(
                modifier = Modifier.padding(end = 12.dp),
            ) {
                BodyMediumText(text = type.text.asString(context), fontWeight = FontWeight.Bold)
                DisplayText(
                    color = MaterialTheme.colorScheme.onBackground,
                    text = MarkEmailUseCase().execute(info.email)
                )
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        // RoundedCornerShape(100) is the percent overload, producing a pill; the same shape is
        // given to itemBg so the background matches the clip.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(100))
                .clickable {
                    onAction(BindingAccountViewAction.OnMegaChangePasswordClick(info))
                }
                .itemBg(horizontalPadding = 10.dp, verticalPadding = 7.dp, shape = RoundedCornerShape(100)),
            contentAlignment = Alignment.TopStart
        ) {
            DisplayText(
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
                text = stringResource(R.string.binding_reset_password_btn)
            )
        }

    }
}

/**
 * Decides whether a bound provider has a displayable email and forwards that flag to the
 * orientation-specific view.
 */
@Composable
private fun AlreadyBindingMemberView(
    modifier: Modifier = Modifier,
    type: OAuthType,
    info: AuthBindInfo
) {
    // isBlank counts both empty and whitespace-only emails as missing, which hides the email line
    // and re-centres the icon.
    val isEmpty = info.email.isBlank()
    if (isPortrait()) {
        PortraitAlreadyBindingMemberView(
            modifier = modifier,
            type = type,
            info = info,
            isEmpty = isEmpty
        )
    } else {
        LandingAlreadyBindingMemberView(
            modifier = modifier,
            type = type,
            info = info,
            isEmpty = isEmpty
        )
    }
}

/**
 * Landscape bound tile; it sets no width of its own, so its width comes from the caller's weight
 * modifier.
 */
@Composable
private fun LandingAlreadyBindingMemberView(
    modifier: Modifier = Modifier,
    type: OAuthType,
    info: AuthBindInfo,
    isEmpty: Boolean
) {
    val context = LocalContext.current
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .itemBg(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // With no email line, the title alone is centred against the icon; with one, icon and
        // title align to the top.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = if (isEmpty) Alignment.CenterVertically else Alignment.Top
        ) {
            MemberIcon(
                modifier = Modifier
                    .padding(1.dp)
                    .width(24.dp)
                    .height(24.dp),
                resId = type.iconRes
            )
            Spacer(modifier = Modifier.width(10.dp))

            Column(
                modifier = Modifier.padding(end = 12.dp),
            ) {
                BodyMediumText(text = type.text.asString(context))
                // Only the title is shown when the email is blank.
                if (!isEmpty) {
                    DisplayText(text = MarkEmailUseCase().execute(info.email))
                }
            }
        }

        // The check mark is decorative (null contentDescription), so accessibility services skip
        // it.
        Image(
            painter = painterResource(R.drawable.ic_checked),
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier.size(16.dp),
        )
    }
}

/**
 * Portrait bound tile, matching the landscape one but with a bold title and wider horizontal
 * padding.
 */
@Composable
private fun PortraitAlreadyBindingMemberView(
    modifier: Modifier = Modifier,
    type: OAuthType,
    info: AuthBindInfo,
    isEmpty: Boolean
) {
    val context = LocalContext.current
    // The fixed 64dp height keeps bound tiles the same height whether or not the email line is
    // shown.
    Row(
        modifier = modifier
            .height(64.dp)
            .clip(RoundedCornerShape(12.dp))
            .itemBg(horizontalPadding = 16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = if (isEmpty) Alignment.CenterVertically else Alignment.Top
        ) {
            MemberIcon(
                modifier = Modifier
                    .padding(1.dp)
                    .width(24.dp)
                    .height(24.dp),
                resId = type.iconRes
            )
            Spacer(modifier = Modifier.width(10.dp))

            Column(
                modifier = Modifier.padding(end = 12.dp),
            ) {
                BodyMediumText(text = type.text.asString(context), fontWeight = FontWeight.Bold)
                if (!isEmpty) {
                    DisplayText(text = MarkEmailUseCase().execute(info.email))
                }
            }
        }

        Image(
            painter = painterResource(R.drawable.ic_checked),
            contentDescription = null,
            contentScale = ContentScale.FillBounds,
            modifier = Modifier.size(16.dp),
        )
    }
}


/**
 * Portrait preview: info carries a sample email for the MEGA card, while the state's LoggedIn
 * payload has a blank email that the card never reads.
 */
@Preview
@Composable
fun PreviewPortraitBindingView() {
    MegaSDKTheme {
        // Both providers are unbound, so each renders as a clickable tile.
        PortraitBindingAccountView(
            info = AuthBindInfo(
                auth_kind = OAuthType.MEGA.id,
                email = "sample.user@mail.example",
                is_bind = 1
            ),
            oAuthList = listOf(
                Pair<OAuthType, AuthBindInfo?>(OAuthType.GOOGLE, null),
                Pair<OAuthType, AuthBindInfo?>(OAuthType.FACEBOOK, null)
            ),
            state = BindingAccountViewState(emptyList(), MemberStatus.LoggedIn(AuthBindInfo(OAuthType.MEGA.id, "", 1))),
            onAction = {}
        )
    }
}

/**
 * Landscape preview with the same data; its two unbound providers fill exactly one row, so the
 * half-width single-item case is not shown.
 */
@Preview
@Composable
fun PreviewLandingBindingView() {
    MegaSDKTheme {
        LandingBindingAccountView(
            info = AuthBindInfo(
                auth_kind = OAuthType.MEGA.id,
                email = "sample.user@mail.example",
                is_bind = 1
            ),
            oAuthList = listOf(
                Pair<OAuthType, AuthBindInfo?>(OAuthType.GOOGLE, null),
                Pair<OAuthType, AuthBindInfo?>(OAuthType.FACEBOOK, null),
            ),
            state = BindingAccountViewState(emptyList(), MemberStatus.LoggedIn(AuthBindInfo(OAuthType.MEGA.id, "", 1))),
            onAction = {}
        )
    }
}
