package com.pribenia.sdk.ui.composeable.until.component.tokenview

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.pribenia.sdk.config.Config
import com.pribenia.sdk.presentation.util.TokenType
import com.pribenia.sdk.ui.theme.MegaSDKTheme

/**
 * Without an explicit type, the token provider follows Config.tokenType.
 */
@Composable
fun TokenView(
    modifier: Modifier = Modifier,
    type: TokenType = Config.tokenType,
    refreshKey: Int = 0,
    onReceiveToken: (tokenValue: String, tokenType: TokenType) -> Unit,
    onFailed: () -> Unit = {},
    onHostFailed: () -> Unit = {},
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only HCaptcha selects the hCaptcha view. Every other TokenType falls through to the
        // Cloudflare web view, and only that branch is given onHostFailed.
        if(type == TokenType.HCaptcha)
            HCaptchaTokenView((Modifier.align(Alignment.CenterHorizontally)), onReceiveToken, refreshKey, onFailed)
        else
            CloudFlareWebView((Modifier.align(Alignment.CenterHorizontally)), onReceiveToken, refreshKey, onFailed, onHostFailed)
    }

    // Spacing is emitted after the column, not inside it
    Spacer(modifier = Modifier.height(20.dp))
}

@Preview
@Composable
fun PreviewTokenView() {
    MegaSDKTheme {
        // The preview drops the received token.
        TokenView(onReceiveToken = {response, type ->

        })
    }
}
