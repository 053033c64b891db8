/*
 * Deserializable login response whose snake_case properties are also the serialized key names;
 * toLoginResult maps it onto a LoginResult.
 */
package com.pribenia.sdk.data.model.api.response

import com.pribenia.sdk.data.model.unity.LoginResult
import com.pribenia.sdk.presentation.util.OAuthType
import kotlinx.serialization.Serializable

@Serializable
data class UserResponse(
    val auth_bind_info: List<AuthBindInfo>,
    val refresh_token: String,
    val token: String,
    val user_info: UserInfo
) {
    /**
     * Always passes false as the first argument, and takes the login method's id from the
     * caller-supplied oAuthType rather than from the response.
     */
    fun toLoginResult(oAuthType: OAuthType) =
        LoginResult(
            false,
            token,
            refresh_token,
            user_info.game_id,
            user_info.user_id,
            oAuthType.id,
            user_info.email,
            auth_bind_info
        )
}
