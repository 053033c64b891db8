/*
 * Shows an embedded web verification challenge and passes back the token that the page produces,
 * tagged as a CF or Google token. The public entry point picks a portrait or landscape layout, and
 * both wrap the same WebView host. Each layout waits 30 seconds and then, if no token has arrived
 * yet, shows a refresh button and a hint. Pressing refresh bumps a counter that forces the host to
 * build a fresh WebView, and starts a ten-step countdown that the button is given. Once a token
 * arrives, the waiting hint and the refresh controls are hidden for as long as the layout stays
 * composed.
 */
package com.pribenia.sdk.ui.composeable.until.component.tokenview

import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.viewinterop.AndroidView
import com.pribenia.sdk.R
import com.pribenia.sdk.config.Config
import com.pribenia.sdk.presentation.login.WebAppInterface
import com.pribenia.sdk.presentation.util.TokenType
import com.pribenia.sdk.ui.composeable.until.isPortrait
import com.pribenia.sdk.ui.composeable.until.component.ErrorHintText
import com.pribenia.sdk.ui.composeable.until.result.RefreshButton
import com.orhanobut.logger.Logger
import kotlinx.coroutines.delay

/**
 * Both layouts take the same parameters, so callers get the same callbacks whichever orientation
 * is active. Changing tokenKey reloads the challenge in a new WebView.
 */
@Composable
fun CloudFlareWebView(
    modifier: Modifier = Modifier,
    onReceiveToken: (token: String, tokenType: TokenType) -> Unit,
    tokenKey: Int = 0,
    onDismiss: () -> Unit = {},
    onHostFail: () -> Unit = {}
){
    if (isPortrait()){
        CFPortraitTokenView(modifier, onReceiveToken, tokenKey, onDismiss, onHostFail)
    }else{
        CFLandingTokenView(modifier, onReceiveToken, tokenKey,onDismiss ,onHostFail)
    }
}

/**
 * Landscape layout. The refresh button sits in a Row to the right of the WebView rather than below
 * it.
 */
@Composable
private fun CFLandingTokenView(
    modifier: Modifier = Modifier,
    onReceiveToken: (token: String, tokenType: TokenType) -> Unit,
    tokenKey: Int = 0,
    onDismiss: () -> Unit = {},
    onHostFail: () -> Unit = {}
){
    // Holds the number currently shown by the refresh countdown, from 9 down to 0.
    val countDown = remember {
        mutableIntStateOf(0)
    }

    var isCountingDown by remember {
        mutableStateOf(false)
    }

    // Becomes true 30 seconds after first composition and then stays true. It gates the refresh
    // button and the refresh hint.
    var isFreshShow by remember {
        mutableStateOf(false)
    }

    // Incremented on each refresh press and passed to the host, where it is part of the key that
    // rebuilds the WebView.
    val refreshCount = remember {
        mutableIntStateOf(0)
    }

    // Set only by the wrapped token callback and never cleared here, so a later tokenKey change
    // does not bring the waiting hint back.
    var tokenReceived by remember {
        mutableStateOf(false)
    }

    // Restarts whenever isCountingDown flips. A true value shows 9, 8, … 0 one second apart, about
    // ten seconds in total, and then clears the flag. The resulting relaunch with false does
    // nothing.
    LaunchedEffect(isCountingDown){
        if (isCountingDown) {
            var countdownValue = 9
            while (countdownValue >= 0) {
                countDown.intValue = countdownValue
                countdownValue--
                delay(1000L)
            }
            isCountingDown = false
        }
    }

    // When the flag turns true the effect relaunches, waits another 30 seconds and writes true
    // again. That write causes no change, so the controls appear once and stay.
    LaunchedEffect(isFreshShow) {
        delay(30000L)
        isFreshShow = true
    }

    Column(modifier = modifier, horizontalAlignment = Alignment.Start){
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Wraps the caller's callback so the local tokenReceived flag is set before the token
            // is passed on. The refresh button and hints depend on that flag.
            BaseCFTTokenView(onReceiveToken = {token, tokenType ->
                tokenReceived = true
                onReceiveToken(token, tokenType)
            }, tokenKey = tokenKey, refreshCount = refreshCount.intValue, onDismiss = onDismiss,
                onHostFail = onHostFail)
            // Pressing refresh reloads the WebView through refreshCount and, at the same time,
            // restarts the countdown passed to RefreshButton.
            AnimatedVisibility(visible = isFreshShow && !tokenReceived){
                RefreshButton(isCountingDown, countDown.intValue) {
                    refreshCount.intValue += 1
                    isCountingDown = true
                }
            }
        }
        // The 12dp spacer keeps some vertical space when the waiting hint disappears.
        if (!tokenReceived){
            ErrorHintText(Modifier.padding(horizontal = 12.dp), stringResource(id = R.string.common_wait_verfiy))
        }else{
            Spacer(modifier = Modifier.height(12.dp))
        }
        AnimatedVisibility(isFreshShow && !tokenReceived, modifier =  Modifier.align(Alignment.CenterHorizontally)) {
            ErrorHintText(Modifier.padding(horizontal = 12.dp).align(Alignment.CenterHorizontally), stringResource(id = R.string.cloudflare_refresh_btn), textAlign = TextAlign.Center)
        }
    }
}

/**
 * Portrait layout. It uses the same state and timing as the landscape one, but the refresh hint
 * and button are stacked under the WebView and the button gets a 12dp argument.
 */
@Composable
private fun CFPortraitTokenView(
    modifier: Modifier = Modifier,
    onReceiveToken: (token: String, tokenType: TokenType) -> Unit,
    tokenKey: Int = 0,
    onDismiss: () -> Unit = {},
    onHostFail: () -> Unit = {}
) {
    val countDown = remember {
        mutableIntStateOf(0)
    }

    var isCountingDown by remember {
        mutableStateOf(false)
    }

    var isFreshShow by remember {
        mutableStateOf(false)
    }

    val refreshCount = remember {
        mutableIntStateOf(0)
    }

    var tokenReceived by remember {
        mutableStateOf(false)
    }

    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        LaunchedEffect(isFreshShow) {
            delay(30000L)
            isFreshShow = true
        }

        LaunchedEffect(isCountingDown){
            if (isCountingDown) {
                var countdownValue = 9
                while (countdownValue >= 0) {
                    countDown.intValue = countdownValue
                    countdownValue--
                    delay(1000L)
                }
                isCountingDown = false
            }
        }

        // Same token wrapper as in landscape. tokenReceived must be set here because it hides the
        // refresh controls below.
        BaseCFTTokenView(onReceiveToken = {token, tokenType ->
            tokenReceived = true
            onReceiveToken(token, tokenType)
        }, refreshCount = refreshCount.intValue, tokenKey = tokenKey, onDismiss = onDismiss,
            onHostFail = onHostFail)

        if (!tokenReceived){
            ErrorHintText(Modifier.padding(horizontal = 12.dp), stringResource(id = R.string.common_wait_verfiy))
        }else{
            Spacer(modifier = Modifier.height(12.dp))
        }
        AnimatedVisibility(isFreshShow && !tokenReceived, modifier =  Modifier.align(Alignment.CenterHorizontally)) {
            ErrorHintText(Modifier.padding(horizontal = 12.dp).align(Alignment.CenterHorizontally), stringResource(id = R.string.cloudflare_refresh_btn), textAlign = TextAlign.Center)
        }
        // Shown under the same condition as the hint above, so the hint and the button appear and
        // disappear together.
        AnimatedVisibility(isFreshShow && !tokenReceived){
            RefreshButton(isCountingDown, countDown.intValue, 12.dp) {
                refreshCount.intValue += 1
                isCountingDown = true
            }
        }
    }
}

/**
 * Hosts one WebView that loads the configured verify URL and exposes two JavaScript bridges that
 * report a token. Host failures are reported once per WebView through onHostFail.
 */
@Composable
private fun BaseCFTTokenView(
    onReceiveToken: (token: String, tokenType: TokenType) -> Unit,
    refreshCount: Int = 0,
    tokenKey: Int = 0,
    onDismiss: () -> Unit = {},
    onHostFail: () -> Unit = {}
){
    val cfUrl = Config.envUrlConfig.verifyUrl
    // Changing tokenKey or refreshCount discards this subtree and destroys its WebView, so a
    // brand-new WebView is built and the challenge reloads from the start. Any other change keeps
    // the existing view.
    key(tokenKey, refreshCount){
        // AndroidView calls the factory only when it creates the view. A new factory produced by
        // these remember keys therefore does not reload the page; only the key() above does.
        val factory =   remember(cfUrl, onDismiss, onHostFail, onReceiveToken){
            { context : Context ->
                val webView = WebView(context)
                // This is a static WebView setting, so it applies to every WebView in the process,
                // not only this one.
                WebView.setWebContentsDebuggingEnabled(false)
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                // Third-party cookies are enabled per WebView, which is why this call takes the
                // instance just created.
                cookieManager.setAcceptThirdPartyCookies(webView, true)
                webView.webChromeClient = object : WebChromeClient() {}
                webView.webViewClient = object : WebViewClient(){
                    // Belongs to this client instance, so each rebuilt WebView can report a host
                    // failure again.
                    var isHostError = false
                    override fun onPageFinished(view: WebView?, url: String?) {
                        super.onPageFinished(view, url)
                        // A page that finishes on a URL containing "#refresh" reloads the verify
                        // URL in the same WebView. The isHostError flag is kept because the client
                        // is not rebuilt.
                        if (url?.contains("#refresh") == true){
                            Logger.d("onPageFinished  refresh url: $url")
                            webView.loadUrl(cfUrl)
                        }

                    }
                    override fun onReceivedHttpError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        errorResponse: WebResourceResponse?
                    ) {
                        super.onReceivedHttpError(view, request, errorResponse)
                        request?.url?.toString()?.let { handHostError(it) }
                    }

                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?
                    ) {
                        super.onReceivedError(view, request, error)
                        request?.url?.toString()?.let { handHostError(it) }
                    }

                    // Only errors whose request URL contains the verify URL count. Failures of
                    // other resources are logged and ignored, and after the first match onHostFail
                    // is not called again for this WebView.
                    private fun handHostError(url : String){
                        Logger.d("handHostError url: $url")
                        if (isHostError) {
                            return
                        }
                        if (url.contains(Config.envUrlConfig.verifyUrl)) {
                            isHostError = true
                            onHostFail()
                        }
                    }
                }
                webView.settings.javaScriptEnabled = true
                // The page reaches these bridges under the names "cloudflare" and "reCAPTCHA",
                // which decide whether the token is tagged CF or Google. Both bridges share
                // onDismiss.
                webView.addJavascriptInterface(WebAppInterface({ token ->
                    onReceiveToken(token, TokenType.CF)
                }, onDismiss), "cloudflare")
                webView.addJavascriptInterface(WebAppInterface({ token ->
                    onReceiveToken(token, TokenType.Google)
                }, onDismiss), "reCAPTCHA")
                Logger.d("cfUrl: $cfUrl")
                // The bridges and JavaScript are configured before this first load, so the loaded
                // page sees them.
                webView.loadUrl(cfUrl)
                webView
            }
        }
        // onRelease runs when the key() block discards this view, so the old WebView is destroyed
        // before its replacement takes over. The view is fixed at 300×64dp.
        AndroidView(factory = factory, modifier = Modifier.height(64.dp).width(300.dp), onRelease = { it.destroy() })
    }
}
