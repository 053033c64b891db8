package com.pribenia.sdk.data.model.api.request

import kotlinx.serialization.Serializable

/**
 * Register body; same fields as [LoginRequest].
 * @property auth_kind OAuthType.id
 * @property client_id 客户端id
 */
@Serializable
data class RegisterRequest(
    val auth_kind: Int,
    val client_id: String,
    val account: String,
    val password: String
)
