/*
 * Submits a customer service report. fetchCreateServiceReport packs the form fields into a
 * ServiceReportRequest through its create factory, then posts it with the caller's token. The post
 * runs inside the block given to MegaApiFlow.apiFlow, which wraps the outcome as a Flow of
 * Result<String>.
 */
package com.pribenia.sdk.data.repositories

import com.pribenia.sdk.data.datasource.remote.PlatformRemoteDataSource
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.datasource.remote.flow.MegaApiFlow
import com.pribenia.sdk.data.model.api.request.ServiceReportRequest
import com.pribenia.sdk.presentation.util.TokenType

import kotlinx.coroutines.flow.Flow

class HomeRepository(private val remoteSource: PlatformRemoteDataSource = PlatformRemoteDataSource(),
                     private val apiFlow: MegaApiFlow = MegaApiFlow()) {
    suspend fun fetchCreateServiceReport(
        attachments: List<String>,
        description: String,
        email: String,
        extensions: List<String>,
        gameName: String,
        gameServer: String,
        gameUid: String,
        type: Int,
        token:  String,
        tokenType:  TokenType
    ): Flow<Result<String>> {
        // The token pair goes to postServiceReport as separate arguments, outside the request
        // body. Note that the order is reversed from this method's own parameters: tokenType comes
        // before token.
        return apiFlow.apiFlow {
            remoteSource.postServiceReport(
                ServiceReportRequest.create(
                    attachments,
                    description,
                    email,
                    extensions,
                    gameName,
                    gameServer,
                    gameUid,
                    type
                ),
                tokenType,
                token
            )
        }
    }
}
