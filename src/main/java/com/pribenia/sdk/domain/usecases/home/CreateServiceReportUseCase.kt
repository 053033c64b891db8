/*
 * Submits a service report and returns its outcome as a cold flow of Result<String>: the
 * repository is not called until collection, and its flow is then forwarded item by item through
 * ServiceReportCollector.
 */
package com.pribenia.sdk.domain.usecases.home

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.repositories.HomeRepository
import com.pribenia.sdk.presentation.util.TokenType

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class CreateServiceReportUseCase(
    private val homeRepository: HomeRepository = HomeRepository(),
) {
    fun execute(
        tokenType: TokenType,
        token: String,
        email: String,
        gameName: String,
        gameServer: String,
        gameUid: String,
        description: String,
        type: Int,
        attachments: List<String>,
        extensions: List<String>,
    ): Flow<Result<String>> = flow {
        // Arguments follow the repository's parameter order, not execute's; swapping any of the
        // String arguments would still compile.
        homeRepository.fetchCreateServiceReport(
            attachments,
            description,
            email,
            extensions,
            gameName,
            gameServer,
            gameUid,
            type,
            token,
            tokenType
        ).collect(
            ServiceReportCollector(this),
        )
    }
}
