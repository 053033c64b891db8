/*
 * Builds a portrait screen scaffold: a full-screen box kept clear of the display cutout, holding a
 * fixed navigation bar above a width-capped scrolling list whose items are a large title, a spacer
 * and the caller's body. The list's scroll state is created here and reduced to its first visible
 * index, which decides the flag the navigation bar receives. A back-arrow image that runs a
 * callback when tapped is also provided.
 */
package com.pribenia.sdk.ui.composeable.portrait

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.displayCutout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.R

/**
 * The header supplies both the bar and the big title; the title scrolls away with the body, while
 * the bar stays put because it sits outside the LazyColumn.
 */
@Composable
fun PortraitHeaderScrollLayout(
    header: HeaderContentProvider,
    spacerHeight: Dp = 32.dp,
    bodyContent: @Composable () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .windowInsetsPadding(WindowInsets.displayCutout)
        ,
        contentAlignment = Alignment.TopStart
    ) {
        val lazyColumnState = rememberLazyListState()
        // derivedStateOf makes readers recompose only when the index changes, not on each scroll
        // offset. Scrolling within the title keeps index 0 and the bar gets true; once the title
        // leaves the top, the index becomes 1 and it gets false.
        val firstVisibleItemIndex by remember { derivedStateOf { lazyColumnState.firstVisibleItemIndex } }
        Column(
            modifier = Modifier ,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The navigation bar is told whether the list is scrolled back to its first item
            header.NavigateBar(firstVisibleItemIndex == 0)
            // The list is capped at 500dp and centred by the Column on wide screens.
            LazyColumn(
                modifier = Modifier
                    .widthIn(max = 500.dp)
                    .padding(horizontal = 20.dp),
                state = lazyColumnState,
                horizontalAlignment = Alignment.CenterHorizontally
            )
            {
                item {
                    header.BigTitle()
                }
                item {
                    Spacer(modifier = Modifier.height(spacerHeight))
                }
                // The body is one item, so it is laid out whole; a vertically scrolling lazy list
                // inside it would get unbounded height.
                item { bodyContent() }

            }
        }
    }
}

@Composable
fun BackImage(
    modifier: Modifier = Modifier,
    onBack: () -> Unit
) {
    // Remembered so the same source survives recompositions; with indication null, taps show no
    // press feedback.
    val mutableInteractionSource = remember { MutableInteractionSource() }

    Image(
        painter = painterResource(R.drawable.btn_back_p),
        contentDescription = null,
        modifier = modifier
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .clickable(
                interactionSource = mutableInteractionSource,
                indication = null,
                onClick = { onBack() },
            )
            ,
    )

}
