/*
 * Returns the languageCode string of the ApiLanguage that ApiLanguage.fromLocale() picks.
 */
package com.pribenia.sdk.domain.usecases.until

import com.pribenia.sdk.presentation.util.ApiLanguage

class GetLanguageCodeUseCase{
    private val apiLanguage by lazy { ApiLanguage }
    fun execute() = apiLanguage.fromLocale().languageCode
}
