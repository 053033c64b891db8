/*
 * Serializable game-feature response; its helpers turn the nested client config's integer flags
 * into booleans.
 */
package com.pribenia.sdk.data.model.api.response

import kotlinx.serialization.Serializable

@Serializable
data class GameFunctionResponse(
    val guest_login_status: Int = 0,
    val client_configs: ClientConfig
) {
    /**
     * Only exactly 1 enables; 0 or any other value disables.
     */
    fun isGuestLoginEnabled(): Boolean = client_configs.guest_login_status == 1
    fun isOpenRegister(): Boolean = client_configs.register_status == 1
}
