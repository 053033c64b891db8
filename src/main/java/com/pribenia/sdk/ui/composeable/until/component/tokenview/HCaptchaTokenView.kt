/*
 * Shows an hCaptcha widget and passes its token up through onReceiveToken, tagged as
 * TokenType.HCaptcha. reloadCount keys the captcha block, so each bump rebuilds the widget, and
 * hasToken removes the widget once a token arrives. isFreshShow reveals an error hint and a
 * refresh button after 30 seconds or on a failure. The button bumps reloadCount and starts a
 * ten-step countdown shown by RefreshButton. A new reloadWebView value clears hasToken and bumps
 * reloadCount.
 */
package com.pribenia.sdk.ui.composeable.until.component.tokenview

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.hcaptcha.sdk.HCaptchaCompose
import com.hcaptcha.sdk.HCaptchaConfig
import com.hcaptcha.sdk.HCaptchaResponse
import com.hcaptcha.sdk.HCaptchaSize
import com.pribenia.sdk.R
import com.pribenia.sdk.config.ApiConfig
import com.pribenia.sdk.presentation.util.TokenType
import com.pribenia.sdk.ui.composeable.until.component.ErrorHintText
import com.pribenia.sdk.ui.composeable.until.result.RefreshButton
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay

@Composable
fun HCaptchaTokenView(
    modifier: Modifier = Modifier,
    onReceiveToken: (String, TokenType) -> Unit,
    reloadWebView: Int = 0, // reloadWebView 的 key，当 key 变化时，重新加载 WebView
    onFailure: () -> Unit = {},
) {
    // Serves only as the key of the captcha block, so its value does not matter, only that it
    // changes.
    var reloadCount by remember {
        mutableIntStateOf(0)
    }
    var countDown by remember {
        mutableIntStateOf(0)
    }
    var isCountingDown by remember {
        mutableStateOf(false)
    }

    val isFreshShow = remember {
        mutableStateOf(false)
    }

    val hasToken = remember {
        mutableStateOf(false)
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // On first composition this waits 30 seconds, then sets the flag; a failure response sets
        // it sooner. A key change cancels the pending wait and restarts it, but the rerun only
        // writes true again.
        LaunchedEffect(isFreshShow.value) {
            delay(30000)
            isFreshShow.value = true
        }

        // Sets 9, 8, … 0 with a second after each step, so the countdown lasts about ten seconds
        // before the flag clears.
        LaunchedEffect(key1 = isCountingDown) {
            if (isCountingDown) {
                for (i in 9 downTo 0) {
                    countDown = i
                    delay(1000) // delay for one second
                }
                isCountingDown = false
            }
        }

        // This also runs on first composition, so reloadCount starts at 1. Clearing hasToken puts
        // the captcha back into composition.
        LaunchedEffect(reloadWebView) {
            Logger.d("HCaptchaTokenView reloadWebView: $reloadWebView")
            reloadCount++
            hasToken.value = false
        }

        AnimatedVisibility(
            visible = isFreshShow.value && !hasToken.value,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        ) {
            ErrorHintText(
                modifier = Modifier
                    .padding(horizontal = 12.dp)
                    .align(Alignment.CenterHorizontally),
                text = stringResource(R.string.common_fail_verfiy),
                textAlign = TextAlign.Center
            )
        }

        AnimatedVisibility(visible = isFreshShow.value && !hasToken.value) {
            RefreshButton(isCountingDown, countDown, 12.dp) {
                reloadCount++
                isCountingDown = true
            }
        }

        AnimatedVisibility(visible = hasToken.value) {
        }

        // Changing reloadCount recreates the captcha WebView
        key(reloadCount) {
            // After a success the widget leaves composition, so no further responses arrive until
            // hasToken is cleared again.
            if (!hasToken.value) {
                val hCaptchaConfigBuild = HCaptchaConfig.builder()
                    .siteKey(ApiConfig.HCaptchaKey)
                    .size(HCaptchaSize.NORMAL)
                    .build()

                // remember, keyed on both callbacks, keeps the same onResult lambda across
                // recompositions until a caller passes new callbacks.
                HCaptchaCompose(
                    hCaptchaConfigBuild,
                    onResult = remember(onReceiveToken, onFailure) {
                        { response ->
                            when (response) {
                                is HCaptchaResponse.Success -> {
                                    Logger.d("HCaptchaResponse Success")
                                    onReceiveToken(response.token, TokenType.HCaptcha)
                                    hasToken.value = true
                                }

                                is HCaptchaResponse.Failure -> {
                                    Logger.d("HCaptchaResponse Failure")
                                    // This shows the hint and refresh button at once instead of
                                    // waiting for the 30-second timer.
                                    isFreshShow.value = true
                                    onFailure()
                                }

                                is HCaptchaResponse.Event -> {
                                    Logger.d("HCaptchaResponse Event ${response.event}")
                                }
                            }
                        }
                    })
            }
        }

    }

}
