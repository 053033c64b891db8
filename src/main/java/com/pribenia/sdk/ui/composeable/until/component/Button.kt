/*
 * Provides the SDK's button set: debounceClick wraps click handlers, and CommonButton builds a
 * pill TextButton around that wrapper. NormalButton, NegativeNormalButton and HoloButton only pick
 * a ThemeTokens colour set before delegating to CommonButton. CountdownButton adds a seconds
 * counter on top of NormalButton. SelectorButton is a separate clickable Box whose handler is not
 * debounced.
 */
package com.pribenia.sdk.ui.composeable.until.component

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.R
import com.pribenia.sdk.ui.tokens.ThemeTokens
import kotlinx.coroutines.delay

/**
 * Taps closer than this to the last handled one are dropped.
 */
private const val DEBOUNCE_CLICK_MILLIS = 700L

/**
 * Wraps onClick so a second tap within 700 ms of the last handled one does nothing. The first
 * tap always goes through.
 */
@Composable
fun debounceClick(onClick: () -> Unit): () -> Unit {
    // lastClick starts at 0, so the first tap's difference is the whole epoch time and passes.
    // Being remembered, the window belongs to one call site and survives recomposition.
    var lastClick by remember { mutableLongStateOf(0L) }
    // rememberUpdatedState lets the once-built lambda below call whichever onClick the latest
    // recomposition passed, without rebuilding the lambda.
    val currentOnClick by rememberUpdatedState(onClick)
    // Remembered with no keys, so the same function instance is returned on every recomposition.
    return remember {
        {
            val now = System.currentTimeMillis()
            // Example: a tap handled at 1000 ms, then a tap at 1500 gives 500 < 700 and is dropped
            // without moving lastClick. A tap at 1700 gives exactly 700, runs, and restarts the
            // window.
            if (now - lastClick >= DEBOUNCE_CLICK_MILLIS) {
                lastClick = now
                currentOnClick()
            }
        }
    }
}

/**
 * The pill-shaped base of the text buttons. colors comes from ThemeTokens: its content color is
 * the press (ripple) color, so the label takes textColor instead.
 */
@Composable
fun CommonButton(
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    containerColor: Color,
    colors: ButtonColors = ButtonDefaults.textButtonColors(containerColor = containerColor),
    textColor: Color = MaterialTheme.colorScheme.background,
    disabledTextColor: Color = textColor,
    text: String,
    isEnable: Boolean = true,
    border: BorderStroke? = null,
    horizontalPadding: Dp = ThemeTokens.space.lg,
    onClick: () -> Unit
) {
    // onClick is wrapped here, so every variant built on CommonButton is debounced. defaultMinSize
    // keeps the button at least 44dp tall while still letting the caller's modifier make it
    // taller.
    TextButton(
        onClick = debounceClick(onClick),
        modifier = modifier.defaultMinSize(minHeight = 44.dp),
        enabled = isEnable,
        shape = ThemeTokens.shape.pill,
        colors = colors,
        border = border,
        contentPadding = PaddingValues(horizontal = horizontalPadding, vertical = ThemeTokens.space.sm)
    ) {
        // The label colour is picked here, not through colors, so disabledTextColor takes effect
        // only when isEnable is false. Since it defaults to textColor, a disabled label keeps its
        // colour unless the caller passes another.
        Text(
            modifier = textModifier,
            text = text,
            color = if (isEnable) textColor else disabledTextColor,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/**
 * Primary action: pink fill, white label.
 */
@Composable
fun NormalButton(
    modifier: Modifier = Modifier,
    textModifier: Modifier = Modifier,
    text: String,
    isEnable: Boolean = true,
    horizontalPadding: Dp = ThemeTokens.space.lg,
    onClick: () -> Unit
) {
    // The whole colour set goes to the TextButton as colors. Its container and disabled content
    // colours are also forwarded by name, for the fill parameter and the disabled label.
    val colors = ThemeTokens.color.colorNormalBtn()
    CommonButton(
        modifier = modifier,
        textModifier = textModifier,
        containerColor = colors.containerColor,
        colors = colors,
        disabledTextColor = colors.disabledContentColor,
        text = text,
        isEnable = isEnable,
        horizontalPadding = horizontalPadding,
        onClick = onClick
    )
}

/**
 * No / Back / Cancel: grey fill, white label.
 */
@Composable
fun NegativeNormalButton(
    modifier: Modifier = Modifier,
    text: String,
    isEnable: Boolean = true,
    onClick: () -> Unit
) {
    // No disabledTextColor is passed, so a disabled negative button keeps the default
    // background-coloured label.
    val colors = ThemeTokens.color.colorNegBtn()
    CommonButton(
        modifier = modifier,
        containerColor = colors.containerColor,
        colors = colors,
        text = text,
        isEnable = isEnable,
        onClick = onClick
    )
}

/**
 * Transparent fill with the item border, pink label.
 */
@Composable
fun HoloButton(
    modifier: Modifier = Modifier,
    text: String,
    isEnable: Boolean = true,
    onClick: () -> Unit
) {
    val colors = ThemeTokens.color.colorHoloBtn()
    CommonButton(
        modifier = modifier,
        containerColor = colors.containerColor,
        colors = colors,
        textColor = MaterialTheme.colorScheme.primary,
        disabledTextColor = colors.disabledContentColor,
        text = text,
        isEnable = isEnable,
        border = BorderStroke(1.dp, ThemeTokens.color.colorD2CBCD),
        onClick = onClick
    )
}

/**
 * A NormalButton that starts disabled and shows "text (Ns)" while it counts seconds down to 0,
 * so a destructive confirm cannot be tapped straight away.
 */
@Composable
fun CountdownButton(
    modifier: Modifier = Modifier,
    text: String,
    seconds: Int = 5,
    onClick: () -> Unit
) {
    // Remembered without a key, so a later change to seconds does not restart the count.
    var secondsLeft by remember { mutableIntStateOf(seconds) }
    // Keyed on Unit, the loop runs once while the button stays in composition and is cancelled
    // when it leaves. With seconds = 5 the label goes (5s) through (1s) over five one-second
    // delays, then shows plain text and enables. With seconds = 0 the loop never runs and the
    // button starts enabled.
    LaunchedEffect(Unit) {
        while (secondsLeft > 0) {
            delay(1000L)
            secondsLeft -= 1
        }
    }
    NormalButton(
        modifier = modifier,
        text = if (secondsLeft > 0) "$text (${secondsLeft}s)" else text,
        isEnable = secondsLeft == 0,
        onClick = onClick
    )
}

/**
 * A drop-down-like field in the look of CommonInputField: the chosen value and an arrow; red
 * border when isError.
 */
@Composable
fun SelectorButton(
    modifier: Modifier = Modifier,
    text: String,
    isError: Boolean = false,
    onClick: () -> Unit
) {
    val colors = ThemeTokens.color
    // clip comes before border and clickable, so the press ripple is cut to the pill shape. The
    // horizontal padding is applied last and insets both the text and the arrow.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(40.dp)
            .clip(ThemeTokens.shape.pill)
            .border(
                width = 1.dp,
                color = if (isError) colors.color8 else colors.color5,
                shape = ThemeTokens.shape.pill,
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(
            text = text,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.bodyMedium,
        )
        // align overrides the Box's CenterStart so the arrow sits at the right edge.
        // contentDescription is null, so accessibility services skip the arrow.
        Image(
            painter = painterResource(id = R.drawable.ic_trl),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterEnd)
                .size(12.dp)
        )
    }
}
