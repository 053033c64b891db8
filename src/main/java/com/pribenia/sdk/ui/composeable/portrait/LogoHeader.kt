/*
 * Builds a header whose navigation bar is an empty transparent strip, optionally holding a back
 * control, and whose big title is the landing logo. A host that holds a HeaderContentProvider
 * renders NavigateBar and BigTitle separately. The constructor values, fixed when the header is
 * created, set the bar's height and decide whether the back control and its callback appear.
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
 * With the defaults the bar is 50 dp high, has no back control and uses a no-op callback, so
 * LogoHeader() on its own shows only the title logo.
 */
class LogoHeader(private val height: Dp = 50.dp,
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

            // When showBack is false the Box still takes its full height, which leaves blank space
            // above the title.
            if (showBack) {
                BackImage(
                    modifier = Modifier.align(Alignment.CenterStart),
                    onBack = onBack
                )
            }
        }
    }

    @Composable
    override fun BigTitle() {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height = 35.dp)
                .background(color = Color.Transparent)
        ) {
            // The drawable's resource id is passed to Coil as data, and the same drawable is the
            // placeholder, so the logo is drawn while the request is still loading. FillBounds
            // stretches it to exactly 215 by 35 dp, whatever its own aspect ratio.
            AsyncImage(
                model = ImageRequest.Builder(LocalContext.current)
                    .data(data = R.drawable.ic_logo_landing)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .size(width = 215.dp, height = 35.dp)
                    .align(alignment = Alignment.Center),
                placeholder = painterResource(id = R.drawable.ic_logo_landing),
                contentScale = ContentScale.FillBounds
            )
        }
    }
}
