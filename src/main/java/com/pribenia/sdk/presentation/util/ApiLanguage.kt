/*
 * Maps device locales and language-code strings to API language entries, each carrying a numeric
 * code, a coin type and a currency unit. Lookup by locale falls back to EN, while lookup by code
 * string falls back to ZH.
 */
package com.pribenia.sdk.presentation.util

import java.util.Locale

/**
 * 語言代碼
 */
enum class ApiLanguage(val code: Int, val coinType: Int = 2, val languageCode: String, val dollarUnit: String = "NTD") {
    /**
     * fromLocale never returns this entry.
     */
    UNKNOW(code = 0, languageCode = ""),
    EN(code = 1, coinType = 1, languageCode = "en-US"),
    ZH(code = 2, coinType = 1, languageCode = "zh-TW", dollarUnit = "NTD"),
    JA(code = 3, coinType = 1, languageCode = "ja-JP"),
    KR(code = 4, coinType = 1, languageCode = "ko-KR"),
    CH(code = 5, coinType = 3, languageCode = "zh-CN", dollarUnit = "CNY");

    companion object {
        fun fromLocale(locale: Locale = Locale.getDefault()): ApiLanguage {
            val language = locale.language
            // Only the language part is compared, so any unmatched language such as fr falls back
            // to EN.
            return when {
                language == Locale.ENGLISH.language -> EN
                language == Locale.JAPANESE.language -> JA
                language == Locale.KOREAN.language -> KR
                // For Chinese the country decides: zh with country CN gives CH, and zh-TW, zh-HK
                // or plain zh give ZH.
                language == Locale.CHINESE.language -> if (locale.country == Locale.CHINA.country) CH else ZH
                else -> EN
            }
        }

        /**
         * Exact case-insensitive match, so "ZH-tw" gives ZH, but plain "zh" matches no entry and
         * falls back to ZH.
         */
        fun fromLanguageCode(locale: String): ApiLanguage = ApiLanguage.values().find {
            it.languageCode.equals(locale, true)
        } ?: ZH
    }

    override fun toString(): String =
        "ApiLanguage(code=$code, coinType=$coinType, languageCode='$languageCode', dollarUnit='$dollarUnit')"
}
