/*
 * Draws a member entry as a rounded, clickable row holding an optional 24dp icon and bold text, in
 * a landing style and a portrait style. Both styles resolve item.text with the current Context.
 * Both draw the icon and its 10dp gap only when the chosen icon resource is non-null, so the text
 * otherwise starts at the row's leading edge. The landing style takes its ripple colour and
 * padding from parameters. The portrait style has a fixed 64dp height and switches its background,
 * icon and colours on highlighted.
 */
package com.pribenia.sdk.ui.composeable.member.until

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ripple
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pribenia.sdk.presentation.util.MemberItem
import com.pribenia.sdk.ui.composeable.until.component.BodyMediumText
import com.pribenia.sdk.ui.composeable.until.component.itemBg
import com.pribenia.sdk.ui.composeable.until.component.itemBgBrush
import com.pribenia.sdk.ui.tokens.ThemeTokens

/**
 * Landing-style row. The caller's modifier comes first, then the rounded clip, the click handling
 * and the itemBg background using ThemeTokens color4.
 */
@Composable
fun LandingMemberItemView(
    modifier: Modifier = Modifier,
    horizontalPadding: Dp = 20.dp,
    verticalPadding: Dp = 12.dp,
    color: Color = ThemeTokens.color.colorItemBgBtnPress,
    enabled: Boolean = true,
    item: MemberItem,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // Remembered so the same interaction source is kept across recompositions and the ripple state
    // is not reset each time the row recomposes.
    val interactionSource = remember { MutableInteractionSource() }

    // The clip comes before clickable and itemBg, so the ripple and the background are both cut to
    // the 12dp rounded corners.
    Box(
        modifier
            .clip(RoundedCornerShape(12.dp))
            .clickable(
                interactionSource,
                ripple(color = color),
                enabled,
                onClick = onClick
            )
            .itemBg(
                horizontalPadding = horizontalPadding,
                verticalPadding = verticalPadding,
                bgColor = ThemeTokens.color.color4
            ),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .align(Alignment.CenterStart),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // If iconRes is null, neither the image nor the spacer is added.
            item.iconRes?.let {
                Image(
                    painterResource(it),
                    null,
                    Modifier.size(24.dp)
                )
                Spacer(Modifier.width(10.dp))
            }
            // item.text is turned into a String with the Context read above, which is why
            // LocalContext is captured at the top.
            BodyMediumText(
                text = item.text.asString(context),
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * 竖向成员Item
 */
@Composable
fun PortraitMemberItemView(
    modifier: Modifier = Modifier,
    horizontalPadding: Dp = 16.dp,
    highlighted: Boolean = false,
    enabled: Boolean = true,
    item: MemberItem,
    onClick: () -> Unit
) {
    val context = LocalContext.current
    // In the highlighted state this example picks colorNormalBtnPress, and otherwise
    // colorHoloBtnPress. Descendants that read LocalContentColor get this value.
    val contentColor =
        if (highlighted) ThemeTokens.color.colorNormalBtnPress else ThemeTokens.color.colorHoloBtnPress
    CompositionLocalProvider(LocalContentColor provides contentColor) {
        // Both branches apply full width, a 64dp height, the 12dp clip and clickable in the same
        // order. Only the final background step differs.
        val itemModifier = if (highlighted) {
            modifier
                .fillMaxWidth()
                .height(64.dp)
                .clip(RoundedCornerShape(12.dp))
                .clickable(enabled = enabled, onClick = onClick)
                .itemBgBrush(
                    bgBrush = ThemeTokens.color.colorItemHighLightBgBtn,
                    borderColor = ThemeTokens.color.mainColor1,
                    horizontalPadding = horizontalPadding
                )
        } else {
            // Only this branch passes enabled to the background, so the unhighlighted background
            // can reflect the disabled state.
            modifier
                .fillMaxWidth()
                .height(64.dp)
                .clip(RoundedCornerShape(12.dp))
                .clickable(enabled = enabled, onClick = onClick)
                .itemBg(horizontalPadding = horizontalPadding, enable = enabled)
        }

        Box(
            itemModifier,
            contentAlignment = Alignment.TopStart
        ) {
            Row(
                Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterStart),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The highlighted state uses iconResH and ignores iconRes. A highlighted item with
                // a null iconResH therefore shows no icon, even when iconRes is set.
                val iconRes = if (highlighted) item.iconResH else item.iconRes
                iconRes?.let {
                    Image(
                        painterResource(it),
                        null,
                        Modifier.size(24.dp)
                    )
                    Spacer(Modifier.width(10.dp))
                }
                // The text gets an explicit colour, background when highlighted and onSurface
                // otherwise, rather than relying on the LocalContentColor provided above.
                BodyMediumText(
                    text = item.text.asString(context),
                    fontWeight = FontWeight.Bold,
                    color = if (highlighted) MaterialTheme.colorScheme.background else MaterialTheme.colorScheme.onSurface
                )
            }
        }
    }
}
