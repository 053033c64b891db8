/*
 * Builds the SDK's Compose login screen. It offers a Google button, an optional Facebook button, a
 * Mega button, an optional guest button and a terms/privacy agreement row. Every tap becomes a
 * LoginRootViewAction passed to onAction, so no login logic lives here and all displayed data
 * comes from the read-only LoginRootViewState. Which buttons appear depends on Config flags and
 * state.status, and the checkbox image mirrors state.isCheckPPAndTos, so the caller must flip that
 * flag after TogglePPAndTosCheck. The landscape layout keeps one piece of local state, the
 * measured width of the agreement row, which sizes the divider.
 */
package com.pribenia.sdk.ui.composeable.login.root

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.ripple
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pribenia.sdk.R
import com.pribenia.sdk.config.Config
import com.pribenia.sdk.presentation.login.root.LoginRootViewAction
import com.pribenia.sdk.presentation.login.root.LoginRootViewState
import com.pribenia.sdk.presentation.login.root.LoginStatus
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.ui.composeable.until.isPortrait
import com.pribenia.sdk.ui.composeable.until.component.AppDivider
import com.pribenia.sdk.ui.composeable.until.component.DisplayText
import com.pribenia.sdk.ui.composeable.until.component.LabelMediumText
import com.pribenia.sdk.ui.composeable.until.component.debounceClick
import com.pribenia.sdk.ui.theme.MegaSDKTheme
import com.pribenia.sdk.ui.theme.MyTypography
import com.pribenia.sdk.ui.tokens.ThemeTokens

/**
 * Picks the layout from the result of isPortrait(). Both layouts receive the same state and
 * callback, so they send the same actions, and only the arrangement differs.
 */
@Composable
fun LoginRootView(
    state: LoginRootViewState,
    onAction: (action: LoginRootViewAction) -> Unit,
) {
    if (isPortrait())
        PortraitLoginView(state, onAction = onAction)
    else
        LandingLoginView(state, onAction = onAction)
}

/**
 * Landscape card of fixed inner width with a header, a divider, the provider buttons and the
 * agreement row. headText defaults to a string resource that is resolved during composition.
 */
@Composable
fun LandingLoginView(
    state: LoginRootViewState,
    headText: String = stringResource(id = R.string.login_home_head_text),
    onAction: (action: LoginRootViewAction) -> Unit,
) {
    // Density converts the row's measured pixel width into dp inside onGloballyPositioned.
    val density = LocalDensity.current
    val defaultWidth = 420.dp
    val defaultPadding = 48.dp
    // Starts at the default width and is only raised by the row measurement below, so it is never
    // smaller than defaultWidth.
    var realWidth by remember { mutableStateOf(defaultWidth) }

    Box(
        modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart
    ) {

        // clip comes before background so the background is painted inside the 20dp rounded shape.
        // Swapping them would draw square corners. wrapContentWidth lets the card take the width
        // of its widest child.
        Column(
            modifier = Modifier
                .clip(shape = RoundedCornerShape(20.dp))
                .background(color = MaterialTheme.colorScheme.background)
                .wrapContentWidth()
                .align(alignment = Alignment.Center),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.height(12.dp))
            LabelMediumText(
                text = headText
            )
            Spacer(modifier = Modifier.height(12.dp))
            // The divider's minimum is defaultWidth and its maximum is realWidth. Until the row is
            // measured both are 420dp, so it is exactly 420dp. After the row measures 470dp it may
            // stretch to 470dp to line up with the row.
            AppDivider(modifier = Modifier.widthIn(defaultWidth, realWidth))
            // Fixed at 420dp. With 48dp padding on each side, the buttons get 420 - 96 = 324dp.
            Column(
                modifier = Modifier
                    .width(defaultWidth),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(12.dp))
                Column(
                    modifier = Modifier.padding(horizontal = defaultPadding),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    IconButton(
                        text = stringResource(id = R.string.login_google_btn),
                        icon = R.drawable.ic_google,
                        onClick = { onAction(LoginRootViewAction.OnLoginClick(OAuthType.GOOGLE)) }
                    )
                    // The Facebook button is a build-time choice from Config, not from state.
                    if (Config.SHOW_FB_LOGIN) {
                        IconButton(
                            text = stringResource(id = R.string.login_fb_btn),
                            icon = R.drawable.ic_fb,
                            onClick = { onAction(LoginRootViewAction.OnLoginClick(OAuthType.FACEBOOK)) }
                        )
                    }
                    // The Mega login is hidden only while status is Takeover and shown in every
                    // other status.
                    if (state.status != LoginStatus.Takeover) {
                        MegaButton(
                            onClick = { onAction(LoginRootViewAction.OnLoginClick(OAuthType.MEGA)) }
                        )
                    }
                    // The guest option needs both conditions: the user is not logged in and guest
                    // login is enabled in Config.
                    if (state.status == LoginStatus.NotLoggedIn && Config.IS_OPEN_GUEST) {
                        IconButton(
                            text = stringResource(id = R.string.login_guest_btn),
                            icon = R.drawable.ic_guest,
                            onClick = { onAction(LoginRootViewAction.OnLoginClick(OAuthType.GUEST)) }
                        )
                    }

                }
            }
            Spacer(modifier = Modifier.height(12.dp))
            // The row is at least defaultWidth wide and may grow when the agreement strings are
            // longer. Its measured width is fed back into realWidth for the divider.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
                modifier = Modifier
                    .defaultMinSize(minWidth = defaultWidth)
                    .onGloballyPositioned {
                        val width = with(density) { it.size.width.toDp() }
                        // Let the divider follow the agreement row when it is slightly wider than the default
                        if (width > defaultWidth && width < defaultWidth + 100.dp)
                            realWidth = width
                    }
                    .wrapContentWidth()
                    .padding(horizontal = 10.dp)
                    .clickable {
                        onAction(LoginRootViewAction.TogglePPAndTosCheck)
                    }
            ) {
                // Shows the selected image when the box is checked. Only the unselected image is
                // tinted, with color8.
                Image(
                    painter = painterResource(id = if (state.isCheckPPAndTos) R.drawable.ic_select_s else R.drawable.ic_select_n),
                    modifier = Modifier.size(15.dp),
                    contentDescription = null,
                    colorFilter = if (state.isCheckPPAndTos) null else ColorFilter.tint(color = ThemeTokens.color.color8)
                )
                Spacer(modifier = Modifier.width(10.dp))
                // The agreement sentence is split into four string resources. Parts 2 and 4 are
                // the terms and privacy links, drawn in the secondary color, and parts 1 and 3 are
                // plain text.
                DisplayText(text = stringResource(id = R.string.login_accept_pp_and_tos_1_text))
                DisplayText(
                    modifier = Modifier.clickable {
                        onAction(LoginRootViewAction.OnTosClick)
                    },
                    color = MaterialTheme.colorScheme.secondary,
                    text = stringResource(id = R.string.login_accept_pp_and_tos_2_text)
                )
                DisplayText(text = stringResource(id = R.string.login_accept_pp_and_tos_3_text))
                DisplayText(
                    modifier = Modifier.clickable {
                        onAction(LoginRootViewAction.OnPPClick)
                    },
                    color = MaterialTheme.colorScheme.secondary,
                    text = stringResource(id = R.string.login_accept_pp_and_tos_4_text)
                )
            }
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}


/**
 * Full-screen portrait layout: a header, the provider buttons spaced 24dp apart and the agreement
 * row, with 32dp between these groups. The visibility rules for the buttons match the landscape
 * card.
 */
@Composable
fun PortraitLoginView(
    state: LoginRootViewState,
    headText: String = stringResource(id = R.string.login_home_head_text),
    onAction: (action: LoginRootViewAction) -> Unit,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .padding(top = 24.dp, bottom = 50.dp),
            verticalArrangement = Arrangement.spacedBy(32.dp),
        ) {
            // The header uses its own fixed style (24sp, weight 900, centered) rather than a theme
            // typography entry.
            Text(
                text = headText,
                style = TextStyle(
                    color = ThemeTokens.color.color3,
                    fontSize = 24.sp,
                    fontFamily = MyTypography.fontFamilyNotoSans,
                    fontWeight = FontWeight(900),
                    letterSpacing = 1.2.sp,
                    textAlign = TextAlign.Center,
                )
            )
            Column(
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(24.dp)
            ) {
                IconButton(
                    text = stringResource(id = R.string.login_google_btn),
                    icon = R.drawable.ic_google,
                    onClick = { onAction(LoginRootViewAction.OnLoginClick(OAuthType.GOOGLE)) }
                )
                if (Config.SHOW_FB_LOGIN) {
                    IconButton(
                        text = stringResource(id = R.string.login_fb_btn),
                        icon = R.drawable.ic_fb,
                        onClick = { onAction(LoginRootViewAction.OnLoginClick(OAuthType.FACEBOOK)) }
                    )
                }
                if (state.status != LoginStatus.Takeover) {
                    MegaButton(
                        onClick = { onAction(LoginRootViewAction.OnLoginClick(OAuthType.MEGA)) }
                    )
                }
                if (state.status == LoginStatus.NotLoggedIn && Config.IS_OPEN_GUEST) {
                    IconButton(
                        text = stringResource(id = R.string.login_guest_btn),
                        icon = R.drawable.ic_guest,
                        onClick = { onAction(LoginRootViewAction.OnLoginClick(OAuthType.GUEST)) }
                    )
                }
            }
            // Tapping the checkbox area of this full-width row toggles agreement. The links are
            // resolved separately by the ClickableText inside it.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
                modifier = Modifier
                    .clickable {
                        onAction(LoginRootViewAction.TogglePPAndTosCheck)
                    }
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                Image(
                    painter = painterResource(id = if (state.isCheckPPAndTos) R.drawable.ic_select_s else R.drawable.ic_select_n),
                    modifier = Modifier.size(15.dp),
                    contentDescription = null,
                    colorFilter = if (state.isCheckPPAndTos) null else ColorFilter.tint(color = ThemeTokens.color.color8)
                )
                Spacer(modifier = Modifier.width(10.dp))
                // The four agreement parts are joined into one string so they wrap as a single
                // centered paragraph. Parts 2 and 4 carry "TOS" and "PP" annotations that the tap
                // handler looks up.
                val annotatedString = buildAnnotatedString {
                    append(stringResource(id = R.string.login_accept_pp_and_tos_1_text))
                    pushStringAnnotation(tag = "TOS", annotation = "tos")
                    withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.secondary)) {
                        append(stringResource(id = R.string.login_accept_pp_and_tos_2_text))
                    }
                    // Closes the "TOS" annotation, so part 3 is left untagged. withStyle already
                    // pops its own style, so this pop only ends the annotation pushed before it.
                    pop()
                    append(stringResource(id = R.string.login_accept_pp_and_tos_3_text))
                    pushStringAnnotation(tag = "PP", annotation = "pp")
                    withStyle(style = SpanStyle(color = MaterialTheme.colorScheme.secondary)) {
                        append(stringResource(id = R.string.login_accept_pp_and_tos_4_text))
                    }
                    pop()
                }
                // onClick gets the character offset of the tap and looks for annotations that
                // cover that single position. A tap on part 2 finds "TOS" and a tap on part 4
                // finds "PP". A tap on parts 1 or 3 finds neither, so nothing is sent. The two
                // spans do not overlap, so one tap sends at most one action.
                ClickableText(
                    text = annotatedString,
                    style = MaterialTheme.typography.displaySmall.copy(textAlign = TextAlign.Center),
                    onClick = { offset ->
                        val tos = annotatedString.getStringAnnotations(
                            tag = "TOS",
                            start = offset,
                            end = offset
                        ).firstOrNull()
                        tos?.let {
                            onAction(LoginRootViewAction.OnTosClick)
                        }
                        val pp = annotatedString.getStringAnnotations("PP", offset, offset)
                            .firstOrNull()
                        pp?.let {
                            onAction(LoginRootViewAction.OnPPClick)
                        }
                    }
                )
            }
        }
    }
}

/**
 * Preview with a default LoginRootViewState and a callback that does nothing, so taps have no
 * effect.
 */
@Preview
@Composable
fun PreviewLandingLoginView() {
    MegaSDKTheme {
        LandingLoginView(LoginRootViewState()) {}
    }
}

/**
 * Same default state and no-op callback for the portrait layout.
 */
@Preview
@Composable
fun PreviewPortraitLoginView() {
    MegaSDKTheme {
        PortraitLoginView(LoginRootViewState()) {}
    }
}

/**
 * Pill-shaped provider button with a 1dp border, a light shadow and a ripple. The icon is pinned
 * to the start edge and the label is centered across the full button width. Clicks go through
 * debounceClick rather than straight to onClick.
 */
@Composable
private fun IconButton(
    modifier: Modifier = Modifier,
    text: String,
    @DrawableRes
    icon: Int,
    enabled: Boolean = true,
    textStyle: TextStyle = MaterialTheme.typography.labelMedium,
    contentPadding: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
    onClick: () -> Unit
) {
    // One remembered source is passed both to TextButton and to indication, so the ripple reacts
    // to this button's own presses. Without remember, a new source would be created on each
    // recomposition and lose the link between press and ripple.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    TextButton(
        onClick = debounceClick(onClick),
        modifier = modifier
            .shadow(
                elevation = 2.dp,
                shape = RoundedCornerShape(percent = 100),
                ambientColor = ThemeTokens.color.color3A40,
                spotColor = Color.White
            )
            .border(
                width = 1.dp,
                color = ThemeTokens.color.colorD2CBCD,
                shape = RoundedCornerShape(percent = 100)
            )
            .indication(
                interactionSource = interactionSource,
                indication = ripple(
                    color = ThemeTokens.color.colorHoloBtnPress,
                    bounded = true
                )
            ),
        enabled = enabled,
        colors = ThemeTokens.color.colorHoloBtn(),
        contentPadding = contentPadding,
        interactionSource = interactionSource
    ) {
        // Because the Box fills the width, the label is centered on the whole button, not on the
        // space after the icon. The labels therefore line up across buttons whatever the icon.
        Box(modifier = Modifier.fillMaxWidth()) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp, 30.dp)
                    .align(alignment = Alignment.CenterStart)
            )
            // The typeface and letter spacing are set here and apply on top of textStyle.
            Text(
                text = text,
                modifier = Modifier.align(Alignment.Center),
                fontFamily = MyTypography.fontFamilyNotoSans,
                letterSpacing = 0.45.sp,
                style = textStyle
            )
        }
    }
}

@Preview
@Composable
fun PreviewIconButton() {
    MegaSDKTheme {
        // The empty text shows only the icon and the button frame.
        IconButton(text = "", icon = R.drawable.ic_google, onClick = {})
    }
}

/**
 * Icon-only Mega button with a transparent container, a 20dp shadow and a pill border. When
 * disabled, both colors drop to 70% alpha. Like IconButton, clicks are wrapped by debounceClick.
 */
@Composable
private fun MegaButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
    onClick: () -> Unit
) {
    TextButton(
        onClick = debounceClick(onClick),
        modifier = modifier
            .shadow(
                elevation = 20.dp,
                ambientColor = ThemeTokens.color.color3A40,
                spotColor = ThemeTokens.color.color3A40
            )
            .border(
                width = 1.dp,
                color = ThemeTokens.color.color3A40,
                shape = RoundedCornerShape(percent = 100)
            ),
        enabled = enabled,
        colors = ButtonDefaults.textButtonColors(
            containerColor = Color.Transparent,
            contentColor = MaterialTheme.colorScheme.primary,
            disabledContainerColor = Color.Transparent.copy(alpha = 0.7F),
            disabledContentColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.7F)
        ),
        contentPadding = contentPadding,
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_mega),
            contentDescription = null,
            modifier = Modifier.padding(4.dp)
        )
    }
}
