/*
 * Maps an environment id to a captcha verification page URL, with one singleton per environment.
 * It uses the same 0, 1, 2 numbering and Dev fallback as ApiConfig.
 */
package com.pribenia.sdk.config

sealed class EnvUrlConfig(val id: Int, val verifyHost: String) {
    
    data object Production : EnvUrlConfig(2, "https://captcha.alpha.example/vertify.html")
    
    data object Staging : EnvUrlConfig(1, "https://storage-data.stage.gamma.example/verify/captcha.html")
    
    data object Dev : EnvUrlConfig(0, "https://storage-data.dev.gamma.example/verify/captcha.html")
    
    companion object {
        fun getConfigById(id: Long): EnvUrlConfig {
            return when (id) {
                0L -> Dev         // 預設開發環境
                1L -> Staging     // staging 環境
                2L -> Production  // production 環境
                else -> Dev       // 預設 fallback
            }
        }
    }
    
    val verifyUrl: String
        get() = verifyHost
    
    /**
     * Derived from id rather than from the object type, so Unknown appears only for an id outside
     * 0–2, which none of the three objects has.
     */
    val name: String
        get() = when (id) {
            0 -> "Dev"
            1 -> "Staging"
            2 -> "Production"
            else -> "Unknown"
        }
}
