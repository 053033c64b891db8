// Stand-in for the hCaptcha Android SDK's compose widget, which is not served here: a visible "I am human" control that hands over a fresh token when used.
package com.hcaptcha.sdk

import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import java.security.SecureRandom

private val random = SecureRandom()

/**
 * Reports Event("onLoaded") once shown; each use of the control reports Event("onOpen") and then
 * Success with a new token (the site key, then 32 random hex digits). Without a site key it
 * reports Failure, as the service would refuse the widget.
 */
@Composable
fun HCaptchaCompose(config: HCaptchaConfig, onResult: (HCaptchaResponse) -> Unit) {
    LaunchedEffect(config) { onResult(HCaptchaResponse.Event("onLoaded")) }
    OutlinedButton(onClick = {
        onResult(HCaptchaResponse.Event("onOpen"))
        if (config.siteKey.isBlank()) {
            onResult(HCaptchaResponse.Failure("INVALID_DATA"))
        } else {
            val nonce = ByteArray(16).also(random::nextBytes).joinToString("") { "%02x".format(it) }
            onResult(HCaptchaResponse.Success("${config.siteKey}.$nonce"))
        }
    }) {
        Text("I am human")
    }
}
