/*
 * Defines the API hosts for three environments as singleton subclasses of a serializable sealed
 * class. Each one fixes an id and five base URLs in constructor order: login, recharge, news,
 * news-service and service. The companion's getConfigById turns a numeric environment id into one
 * of these objects.
 */
package com.pribenia.sdk.config

import kotlinx.serialization.Serializable

@Serializable
sealed class ApiConfig(
    val id: Int,
    var host: String = "",
    var recharge_host: String = "",
    var newHost: String = "",
    var publishHost: String = "",
    var serviceHost: String = ""
){
    
    data object Production : ApiConfig(
        2,
        "https://login.alpha.example",
        "https://recharge.alpha.example",
        "https://news.alpha.example",
        "https://news-service.alpha.example",
        "https://www.alpha.example"
    )

    data object Staging : ApiConfig(
        1,
        "https://login.stage.beta.example",
        "https://recharge.stage.beta.example",
        "https://news.stage.beta.example",
        "https://news-service.stage.beta.example",
        "https://official.stage.beta.example"
    )

    data object Dev : ApiConfig(
        0,
        "https://login.dev.beta.example",
        "https://recharge.dev.beta.example",
        "https://news.dev.beta.example",
        "https://news-service.dev.beta.example",
        "https://official.dev.beta.example"
    )
    companion object  {
        /**
         * Config.setup passes the same environment value here and to EnvUrlConfig; any id outside
         * 0–2, such as 5 or -1, falls back to Dev.
         */
        fun getConfigById(id: Long): ApiConfig {
            return when (id) {
                0L -> Dev         // 預設開發環境
                1L -> Staging     // staging 環境
                2L -> Production  // production 環境
                else -> Dev       // 預設 fallback
            }
        }

        val HCaptchaKey: String get() {
            return "YOUR_HCAPTCHA_SITE_KEY"
        }
    }
}
