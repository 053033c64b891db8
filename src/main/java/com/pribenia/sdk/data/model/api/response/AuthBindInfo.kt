/*
 * Decodes one account-binding entry, where email may be missing from the JSON, and maps its
 * numeric auth_kind to an OAuthType.
 */
package com.pribenia.sdk.data.model.api.response

import com.pribenia.sdk.presentation.util.OAuthType
import kotlinx.serialization.Serializable

@Serializable
data class AuthBindInfo(
    val auth_kind: Int,
    val email: String = "",
    val is_bind: Int
) {
    /**
     * Recomputed on each read; an auth_kind matching no listed id falls back to MEGA, so unknown
     * kinds look like MEGA bindings.
     */
    val oAuthType: OAuthType get() {
        return when (auth_kind) {
            OAuthType.MEGA.id -> OAuthType.MEGA
            OAuthType.GOOGLE.id -> OAuthType.GOOGLE
            OAuthType.FACEBOOK.id -> OAuthType.FACEBOOK
            else -> OAuthType.MEGA
        }
    }
}
