/*
 * Serves game functions and announcement info as flows of Result: each method hands its remote
 * data source call to the injected MegaApiFlow and returns the flow built around it.
 */
package com.pribenia.sdk.data.repositories

import com.pribenia.sdk.config.Config
import com.pribenia.sdk.data.datasource.remote.PlatformRemoteDataSource
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.datasource.remote.flow.MegaApiFlow
import com.pribenia.sdk.data.model.api.response.AnnouncementInfoResponse
import com.pribenia.sdk.data.model.api.response.GameFunctionResponse

import kotlinx.coroutines.flow.Flow

class PlatformRepository(
    private val remoteSource: PlatformRemoteDataSource = PlatformRemoteDataSource(),
    private val apiFlow: MegaApiFlow = MegaApiFlow(),
) {
    suspend fun fetchGameFunctions(
        clientId: String
    ): Flow<Result<GameFunctionResponse>> = apiFlow.apiFlow {
        remoteSource.fetchGameFunctions(clientId)
    }

    /**
     * gameID defaults to Config.unityConfig.gameID, read at call time; because language comes
     * after it, callers who omit gameID must pass language by name.
     */
    suspend fun fetchAnnouncementInfo(
        gameID: String = Config.unityConfig.gameID,
        language: Int,
    ): Flow<Result<AnnouncementInfoResponse>> = apiFlow.apiFlow {
        remoteSource.fetchAnnouncementInfo(gameID, language)
    }
}
