/*
 * Thin wrappers around Material3 Text that fix a text style for labels, body text, display text
 * and error hints, plus a builder that colors a repeated substring and two previews. Each wrapper
 * passes its modifier, color, weight or alignment straight through. The label, body and display
 * wrappers take their style from MaterialTheme.typography. ErrorHintText builds its own TextStyle
 * instead. Default colors are read from the theme during composition, so they follow whatever
 * theme encloses the call.
 */
package com.pribenia.sdk.ui.composeable.until.component

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pribenia.sdk.ui.theme.MegaSDKTheme
import com.pribenia.sdk.ui.theme.MyTypography
import com.pribenia.sdk.ui.tokens.ThemeTokens

/**
 * The default color comes from MaterialTheme.colorScheme.onSurface, so it resolves against the
 * nearest enclosing theme at composition time.
 */
@Composable
fun LabelMediumText(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: TextAlign = TextAlign.Start,
    color: Color = MaterialTheme.colorScheme.onSurface
) {
    Text(
        modifier = modifier,
        text = text,
        style = MaterialTheme.typography.labelMedium,
        textAlign = textAlign,
        color = color
    )
}

@Composable
fun BodyMediumText(
    modifier: Modifier = Modifier,
    text: String,
    fontWeight: FontWeight = FontWeight.Normal,
    color: Color = MaterialTheme.colorScheme.onSurface
) {
    Text(
        modifier = modifier,
        text = text,
        style = MaterialTheme.typography.bodyMedium,
        fontWeight = fontWeight,
        color = color
    )
}

@Composable
fun DisplayText(
    modifier: Modifier = Modifier,
    fontWeight: FontWeight = FontWeight.Normal,
    color: Color = MaterialTheme.colorScheme.onSurface,
    textAlign: TextAlign = TextAlign.Start,
    text: String
) {
    Text(
        modifier = modifier,
        text = text,
        style = MaterialTheme.typography.displaySmall,
        fontWeight = fontWeight,
        color = color,
        textAlign = textAlign
    )
}

@Preview(showBackground = true)
@Composable
fun PreviewLabelText() {
    // Uses plain MaterialTheme rather than MegaSDKTheme, so the preview shows default Material
    // colors.
    MaterialTheme {
        LabelMediumText(
            text = "Trang chủ",
            textAlign = TextAlign.Center,
            color = MaterialTheme.colorScheme.surfaceTint
        )
    }
}

/**
 * Passing any modifier replaces the default full width and 12dp horizontal padding entirely rather
 * than adding to it.
 */
@Composable
fun ErrorHintText(
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 12.dp),
    text: String,
    color: Color = ThemeTokens.color.color8,
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign = TextAlign.Start
) {
    // Weight, alignment and color go into a TextStyle built from the app font family at a fixed
    // 12sp, so it does not follow MaterialTheme.typography.
    Text(
        modifier = modifier,
        text = text,
        style = TextStyle(
            fontFamily = MyTypography.fontFamilyNotoSans,
            fontSize = 12.sp,
            fontWeight = fontWeight,
            textAlign = textAlign,
            color = color
        )
    )
}

// Colors every occurrence of highlightText in fullText with highlightColor, the rest with textColor.
@Composable
fun HighLightAnnotatedString(
    fullText: String,
    highlightText: String,
    highlightColor: Color,
    textColor: Color
): AnnotatedString {
    return buildAnnotatedString {
        // Splitting on the highlight gives one more piece than there are occurrences. For example,
        // "a-b-" split on "-" gives ["a","b",""].
        val words = fullText.split(highlightText)

        words.forEachIndexed { index, word ->

            withStyle(style = SpanStyle(color = textColor)) {
                append(word)
            }

            // A highlight is appended only between pieces, so n occurrences give exactly n
            // highlights. Text with no match comes out as a single piece in textColor.
            if (index < words.size - 1)
                withStyle(
                    style = SpanStyle(color = highlightColor)
                ) {
                    append(highlightText)
                }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun PreviewDisplayText() {
    // Unlike the label preview, this one wraps in MegaSDKTheme, so surfaceTint comes from that
    // theme's color scheme.
    MegaSDKTheme {
        DisplayText(
            text = "Trang chủ",
            color = MaterialTheme.colorScheme.surfaceTint
        )
    }
}
