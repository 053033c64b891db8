/*
 * Shows a full-width, 8 dp linear progress bar pinned to the top-start of a box that fills its
 * parent while the state is Loading. It leaves the box empty when the state is Idle.
 */
package com.pribenia.sdk.ui.composeable.until

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.pribenia.sdk.presentation.LoadingViewState

@Composable
internal fun StateView(state: LoadingViewState) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        when (state) {
            is LoadingViewState.Loading ->
                AnimatedVisibility(true, enter = fadeIn(), exit = fadeOut()) {
                    LinearProgressIndicator(
                        modifier = Modifier.fillMaxWidth().height(8.dp),
                        color = ProgressIndicatorDefaults.linearColor,
                        trackColor = Color(0xFFa2b8df),
                    )
                }

            LoadingViewState.Idle -> {}
        }
    }
}
