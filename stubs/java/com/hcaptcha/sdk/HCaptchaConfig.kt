// Stand-in for the hCaptcha Android SDK (com.hcaptcha.sdk), which is not served here: the config, its size and the results the SDK's code reads.
package com.hcaptcha.sdk

enum class HCaptchaSize { INVISIBLE, NORMAL, COMPACT }

/** What the widget asks the captcha service for: the site's key and how the widget is drawn. */
class HCaptchaConfig private constructor(val siteKey: String, val size: HCaptchaSize) {

    class Builder {
        private var siteKey: String = ""
        private var size: HCaptchaSize = HCaptchaSize.INVISIBLE

        fun siteKey(siteKey: String): Builder = apply { this.siteKey = siteKey }
        fun size(size: HCaptchaSize): Builder = apply { this.size = size }
        fun build(): HCaptchaConfig = HCaptchaConfig(siteKey, size)
    }

    companion object {
        @JvmStatic
        fun builder(): Builder = Builder()
    }
}

/** One report of the widget: a passed challenge with its token, a failure, or a widget event. */
sealed class HCaptchaResponse {
    data class Success(val token: String) : HCaptchaResponse()
    data class Failure(val error: String) : HCaptchaResponse()
    data class Event(val event: String) : HCaptchaResponse()
}
