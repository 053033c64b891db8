/*
 * Builds a header that draws the logo inside the navigation bar itself and draws no big title. The
 * logo is centred, with an optional back control at the start. Only NavigateBar draws anything, so
 * a host that renders both members gets just the single bar.
 */
package com.pribenia.sdk.ui.composeable.portrait

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import coil.request.ImageRequest
import com.pribenia.sdk.R

/**
 * The defaults match LogoHeader's: a 50 dp bar, no back control and a no-op callback.
 */
class LogoNavigationHeader(private val height: Dp = 50.dp,
                           private val showBack: Boolean = false,
                           private val onBack: () -> Unit = {}
) : HeaderContentProvider {

    @Composable
    override fun NavigateBar(visible: Boolean) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height = height)
                .background(color = Color.Transparent)
            ) {
            // A Box places each child by its own alignment, so the back control at the start and
            // the centred logo are placed independently.
            if (showBack) {
                BackImage(
                    modifier = Modifier.align(Alignment.CenterStart),
                    onBack = onBack
                )
            }
            // The image asks for 180 by 50 dp whatever the height parameter is. When the height is
            // below 50 dp, the Box's constraints clamp the image's height to fit.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(data = R.drawable.ic_logo)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .size(width = 180.dp, height = 50.dp)
                    .align(alignment = Alignment.Center),
                placeholder = painterResource(id = R.drawable.ic_logo),
                contentScale = ContentScale.FillBounds
            )
        }
    }

    // This returns Unit without emitting any layout, so no title area is reserved.
    @Composable
    override fun BigTitle() = Unit
}
