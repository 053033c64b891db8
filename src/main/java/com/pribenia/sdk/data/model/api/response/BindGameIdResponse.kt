package com.pribenia.sdk.data.model.api.response

import kotlinx.serialization.Serializable

/**
 * 绑定游戏ID响应数据类
 *
 * @param game_id 游戏ID
 * @param refresh_token 刷新令牌（可选）
 * @param token 令牌（可选）
 */
@Serializable
data class BindGameIdResponse(
    val game_id: String,
    val refresh_token: String? = null,
    val token: String? = null
)
