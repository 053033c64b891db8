package com.pribenia.sdk.ui.composeable.until.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.ui.tokens.ThemeTokens

/**
 * The rounded card every landscape screen sits on, centred on the translucent activity and at
 * most 500dp wide.
 */
@Composable
fun MegaSurface(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = modifier
                .padding(vertical = ThemeTokens.space.lg)
                .widthIn(max = 500.dp)
                .clip(RoundedCornerShape(20.dp))
                .background(MaterialTheme.colorScheme.background),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = content
        )
    }
}

/**
 * MegaSurface whose content scrolls as one block when it is taller than the screen.
 */
@Composable
fun MegaSurfaceLazyColumn(
    modifier: Modifier = Modifier,
    listContent: @Composable ColumnScope.() -> Unit
) {
    MegaSurface(modifier = modifier) {
        LazyColumn {
            item {
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    content = listContent
                )
            }
        }
    }
}

/**
 * The body of a landscape card: the card's side margins, and space below it.
 */
@Composable
fun LandingColumn(
    modifier: Modifier = Modifier,
    space: Dp = 20.dp,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 48.dp)
            .padding(bottom = space),
        content = content
    )
}

/**
 * A full-width column with padding at the sides and space above and below.
 */
@Composable
fun NormalColumn(
    modifier: Modifier = Modifier,
    padding: Dp = 20.dp,
    space: Dp = ThemeTokens.space.md,
    alignment: Alignment.Horizontal = Alignment.Start,
    content: @Composable ColumnScope.() -> Unit
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = padding, vertical = space),
        horizontalAlignment = alignment,
        content = content
    )
}

/**
 * The bordered background of a member item, then its inner padding. A disabled item is faded.
 */
fun Modifier.itemBg(
    horizontalPadding: Dp = 16.dp,
    verticalPadding: Dp = 12.dp,
    shape: Shape = RoundedCornerShape(12.dp),
    bgColor: Color = ThemeTokens.color.color4,
    enable: Boolean = true
): Modifier = this
    .alpha(if (enable) 1f else 0.5f)
    .background(color = bgColor, shape = shape)
    .border(width = 1.dp, color = ThemeTokens.color.colorD2CBCD, shape = shape)
    .padding(horizontal = horizontalPadding, vertical = verticalPadding)

/**
 * itemBg for a highlighted item: a brush fill and a coloured border.
 */
fun Modifier.itemBgBrush(
    bgBrush: Brush,
    borderColor: Color,
    horizontalPadding: Dp
): Modifier = this
    .background(brush = bgBrush, shape = RoundedCornerShape(12.dp))
    .border(width = 1.dp, color = borderColor, shape = RoundedCornerShape(12.dp))
    .padding(horizontal = horizontalPadding)
