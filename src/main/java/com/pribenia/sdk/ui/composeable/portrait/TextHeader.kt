/*
 * Renders a screen header from one StringValue title in two separate pieces, both resolved with
 * the current Android context. NavigateBar draws a fixed-height transparent bar with the title
 * centered, which can be hidden, and an optional start-aligned back control that calls onBack.
 * BigTitle draws the same title larger and bolder, with colour taken from ThemeTokens.
 */
package com.pribenia.sdk.ui.composeable.portrait

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material3.Text

import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.ui.tokens.ThemeTokens

class TextHeader(
    private val height: Dp = 50.dp,
    private val title: StringValue,
    private val showBack: Boolean = false,
    private val onBack: () -> Unit = {},
) : HeaderContentProvider {

    @Composable
    override fun NavigateBar(hideTitle: Boolean) {
        // The Context is needed because the title is a StringValue that asString turns into text.
        val context = LocalContext.current
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .background(Color.Transparent),
            contentAlignment = Alignment.TopStart,
        ) {
            // Hiding removes only the text; the Box keeps its fixed height, so content below does
            // not move.
            if (!hideTitle) {
                Text(
                    title.asString(context),
                    modifier = Modifier.align(Alignment.Center),

                    )
            }
            // The back control sits in the same Box as the title, so it overlaps the title's row
            // instead of pushing the title aside.
            if (showBack) {
                BackImage(
                    Modifier.align(Alignment.CenterStart),
                    onBack = onBack
                )
            }
        }
    }

    @Composable
    override fun BigTitle() {
        val context = LocalContext.current
        // The Spacer and Text are emitted as siblings into the caller's layout, so the 18dp gap
        // only works as top spacing inside a vertical container.
        Spacer(modifier = Modifier.height(18.dp))
        Text(
            title.asString(context),
            modifier = Modifier.padding(horizontal = 8.dp),
            style = TextStyle(
                color = ThemeTokens.color.color3,
                fontSize = 24.sp,
                fontWeight = FontWeight.W900,
                letterSpacing = 1.2.sp,
            )
        )
    }
}
