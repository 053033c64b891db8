/*
 * Fetches announcement info for a locale and returns only the final result of the repository flow.
 * The locale is mapped to an ApiLanguage code. Leading Loading emissions are skipped. If the flow
 * emits nothing after them, last() throws NoSuchElementException.
 */
package com.pribenia.sdk.domain.usecases.setup

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.api.response.AnnouncementInfoResponse
import com.pribenia.sdk.data.repositories.PlatformRepository
import com.pribenia.sdk.presentation.util.ApiLanguage
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.last

internal class GetAnnouncementInfoUseCase(
    private val platformRepository: PlatformRepository = PlatformRepository(),
) {
    suspend fun execute(locale: String): Result<AnnouncementInfoResponse> {
        val language = ApiLanguage.fromLanguageCode(locale)
        return platformRepository.fetchAnnouncementInfo(language = language.code)
            .dropWhile { it == Result.Loading }
            .last()
    }
}
