/*
 * Draws the top header for landing and member screens. LandingHeader chooses the centred content
 * from the HeaderType and passes it into BaseBackHeader, which adds an optional back arrow and a
 * divider underneath. Taps are reported as HeaderAction values through onAction.
 */
package com.pribenia.sdk.ui.composeable.until.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.R
import com.pribenia.sdk.ui.theme.MegaSDKTheme

/**
 * 默认 header
 *  - 不同的界面可能 header 不一样
 *  - 为了方便统一管理,使用 [HeaderType] 来控制不同的 type
 * ## Param
 * [headerType] header type
 * [onAction] header action in here
 */
@Composable
fun LandingHeader(modifier: Modifier = Modifier, headerType: HeaderType, onAction: (action: HeaderAction) -> Unit = {}) {
    // Both the logo and the text title share this one modifier, so both send TitleClickAction. The
    // Empty type never uses it, so it has nothing to tap.
    val clickModifier = Modifier.clickable {
        onAction(HeaderAction.TitleClickAction)
    }

    // Whether the back arrow shows is decided by headerType.showBack. A tap on the arrow becomes
    // BackAction.
    BaseBackHeader(modifier, headerType.showBack, {
        onAction(HeaderAction.BackAction)
    }) {
        when (headerType) {
            HeaderType.Empty -> {}
            is HeaderType.LoginHeaderType.Mega -> {
                // FillBounds stretches the logo to exactly 178×24 dp, whatever the drawable's own
                // aspect ratio.
                Image(painter = painterResource(R.drawable.ic_logo_landing), contentDescription = null,
                    modifier = clickModifier
                        .width(178.dp)
                        .height(24.dp), contentScale = ContentScale.FillBounds
                )
            }

            is HeaderType.LoginHeaderType.Register,
            is HeaderType.LoginHeaderType.Guest,
            is HeaderType.LoginHeaderType.ResetPassword,
            is HeaderType.LoginHeaderType.PrivacyPolicy,
            is HeaderType.LoginHeaderType.TermUser,
            is HeaderType.MemberHeaderType.Root,
            is HeaderType.MemberHeaderType.Binding,
            is HeaderType.MemberHeaderType.Delete,
            is HeaderType.MemberHeaderType.Change,
            is HeaderType.MemberHeaderType.Privacy,
            is HeaderType.MemberHeaderType.Report -> {
                // Every type in this group shows the string from its titleResId.
                LabelMediumText(text = stringResource(headerType.titleResId), modifier = clickModifier)
            }
        }
    }
}

/**
 * Lays out a full-width row with 20 dp horizontal and 12 dp vertical padding. The caller's
 * modifier is applied to this row, not to the outer Column.
 */
@Composable
fun BaseBackHeader(
    modifier: Modifier = Modifier,
    showBack: Boolean,
    onBackClick: () -> Unit = {},
    content: @Composable BoxScope.() -> Unit
) {
    Column {
        Box(
            modifier
                .fillMaxWidth()
                .padding(20.dp, 12.dp),
            contentAlignment = Alignment.Center
        ) {
            // The arrow is pinned to CenterStart while contentAlignment keeps the content centred,
            // so showing the arrow does not move the title.
            if (showBack) {
                Image(
                    painter = painterResource(R.drawable.ic_back),
                    contentDescription = null, modifier = Modifier
                        .width(45.dp)
                        .height(22.dp)
                        .clickable { onBackClick() }
                        .align(Alignment.CenterStart),
                    contentScale = ContentScale.FillBounds
                )
            }

            content()
        }
        // The divider sits below the padded row and outside it.
        AppDivider()
    }
}

/**
 * The preview uses Empty, so it shows only the padded row and the divider, with no logo or title.
 */
@Preview
@Composable
fun PreviewHeader() {
    MegaSDKTheme {
        LandingHeader(headerType = HeaderType.Empty)
    }
}
