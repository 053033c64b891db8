/*
 * Supplies a HeaderContentProvider whose navigation bar is a full-width transparent box of the
 * given height, with the title resolved through the current Context and centered. When showBack is
 * true, a back image sits at the start edge, and tapping it only invokes onBack, so the caller
 * decides what going back does.
 */
package com.pribenia.sdk.ui.composeable.portrait

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.ui.composeable.until.component.LabelMediumText

/**
 * 只有中间展示标题的导航栏头部(需要自行控制返回键功能)
 */
class OnlyTextNavigateBarHeader(
    private val height: Dp = 50.dp,
    private val title: StringValue,
    private val showBack: Boolean = false,
    private val onBack: () -> Unit = {}
) : HeaderContentProvider {

    @Composable
    override fun NavigateBar(visible: Boolean) {
        // The title's StringValue is resolved with this Context.
        val context: Context = LocalContext.current
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
                .background(Color.Transparent)
        ) {
            LabelMediumText(
                modifier = Modifier.align(Alignment.Center),
                text = title.asString(context)
            )
            if (showBack) {
                // Padding comes before clickable in the chain, so the 12dp/6dp margin stays
                // outside the touch area and only the image itself responds.
                Image(
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(horizontal = 12.dp, vertical = 6.dp)
                        .clickable { onBack.invoke() },
                    painter = painterResource(id = R.drawable.btn_back_p),
                    contentDescription = null
                )
            }
        }
    }

    // Draws nothing, so this header shows no large title.
    @Composable
    override fun BigTitle() {
    }
}
