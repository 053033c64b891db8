package com.pribenia.sdk.data.model.api.request

import com.pribenia.sdk.config.Config
import kotlinx.serialization.Serializable

/**
 * 重设密码
 * @property password 重设密码
 * @property verify_code 重设密码验证码
 * @property client_id 客户端id
 */
@Serializable
data class ResetPasswordRequest(
    val password: String,
    val verify_code: String,
    val client_id: String = Config.unityConfig.clientID,
)
