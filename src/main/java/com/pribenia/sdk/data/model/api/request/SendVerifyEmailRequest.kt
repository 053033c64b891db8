package com.pribenia.sdk.data.model.api.request

import com.pribenia.sdk.config.Config
import kotlinx.serialization.Serializable

/**
 * 获取电邮验证码
 * @property email 电邮
 * @property language 语言
 * @property platform 平台类型
 * @property client_id 客户端id
 */
@Serializable
data class SendVerifyEmailRequest(
    val email: String,
    val language: Int,
    val platform: Int,
    val client_id: String = Config.unityConfig.clientID,
)
