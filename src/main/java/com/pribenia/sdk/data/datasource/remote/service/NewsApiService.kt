/*
 * Declares the one announcement lookup. Game id and language both go in the query string, and the
 * reply comes back unparsed as a Retrofit Response.
 */
package com.pribenia.sdk.data.datasource.remote.service

import com.pribenia.sdk.data.model.api.ApiResponse
import com.pribenia.sdk.data.model.api.response.AnnouncementInfoResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * News-service host (Config.apiConfig.publishHost); language is ApiLanguage.code.
 */
interface NewsApiService {
    @GET("api/announcement/info")
    suspend fun getAnnouncementInfo(@Query("game_id") gameId: String, @Query("language") language: Int): Response<ApiResponse<AnnouncementInfoResponse>>
}
