/*
 * Builds the serializable body of a service report by combining report fields passed in by the
 * caller with the current login result and the configured game ID. The companion's create reads
 * the login result once, then fills the account, in-game account and login flag from it.
 */
package com.pribenia.sdk.data.model.api.request

import com.pribenia.sdk.config.Config
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import kotlinx.serialization.Serializable

/**
 * With no SerialName annotations, kotlinx.serialization uses these snake_case property names as
 * the JSON keys.
 */
@Serializable
data class ServiceReportRequest(
    val account: String,
    val attachments: List<String>,
    val description: String,
    val email: String,
    val extensions: List<String>,
    val game_id: Int,
    val game_info: ServiceReportGameInfo,
    val is_login: Boolean,
    val source: Int,
    val type: Int
) {
    companion object {
        fun create(
            attachments: List<String>,
            description: String,
            email: String,
            extensions: List<String>,
            gameName: String,
            gameServer: String,
            gameUid: String,
            type: Int = 3
        ): ServiceReportRequest {
            // If this returns null, account and game account become empty strings and is_login is
            // false, because null == false is false.
            val userLoginInfo = GetLoginResultUseCase().execute()

            // Source is always 1, and type is 3 unless the caller passes another value.
            return ServiceReportRequest(
                account = userLoginInfo?.email.orEmpty(),
                attachments = attachments,
                description = description,
                email = email,
                extensions = extensions,
                game_id = Config.unityConfig.gameID.toInt(),
                game_info = ServiceReportGameInfo(
                    userLoginInfo?.gameAccount.orEmpty(),
                    gameName,
                    gameServer,
                    gameUid
                ),
                // Only a signed-in, non-guest user counts as logged in
                is_login = userLoginInfo?.isGuestUser() == false,
                source = 1,
                type = type
            )
        }
    }
}
