package com.pribenia.sdk.data.model.api.request

import kotlinx.serialization.Serializable

/**
 * Login or bind body. For OAuth kinds, account and password carry the provider's tokens
 * (Facebook access token, Google ID token).
 * @property auth_kind OAuthType.id
 * @property client_id 客户端id
 */
@Serializable
data class LoginRequest(
    val auth_kind: Int,
    val client_id: String,
    val account: String,
    val password: String
)
