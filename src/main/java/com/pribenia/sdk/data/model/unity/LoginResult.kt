package com.pribenia.sdk.data.model.unity

import com.pribenia.sdk.data.model.api.response.AuthBindInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 登入結果資料類，用於封裝登入認證資訊
 */
@Serializable
data class LoginResult(
    private val isGuest: Boolean,
    val token: String,
    @SerialName("refresh_token")
    val refreshToken: String,
    @SerialName("game_account")
    val gameAccount: String,
    @SerialName("user_id")
    val userId: String = "",
    @SerialName("auth_kind")
    val authKind: Int,
    val email: String = "",
    @SerialName("auth_bind_info")
    val authBindInfo: List<AuthBindInfo> = emptyList()
) {
    /**
     * 判斷使用者是否為訪客
     */
    fun isGuestUser(): Boolean = isGuest

    /**
     * 判斷帳號資訊是否完整
     */
    fun isAccountComplete(): Boolean =
        gameAccount.isNotBlank() && userId.isNotBlank() && authBindInfo.isNotEmpty()

    /**
     * 判斷是否為有效的訪客登入（訪客且 token 與遊戲帳號皆不為空白）
     */
    fun isGuestLogin(): Boolean =
        isGuest && token.isNotBlank() && gameAccount.isNotBlank()
}
