package com.pribenia.sdk.ui.composeable.member.until

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource

/**
 * Member icon drawn from a drawable resource, scaled to fill the height
 *
 * @param modifier modifier
 * @param resId drawable resource id
 */
@Composable
fun MemberIcon(
	modifier: Modifier = Modifier,
	@DrawableRes resId: Int,
) {
	// A null description marks the icon as decorative for accessibility. FillHeight keeps the
	// aspect ratio, so the width follows the height.
	Image(
		painter = painterResource(id = resId),
		contentDescription = null,
		modifier = modifier,
		contentScale = ContentScale.FillHeight,
	)
}
