/*
 * Defines the actions the guest login screen sends to its view model: go back, a Cloudflare host
 * failure, or a login with a token.
 */
package com.pribenia.sdk.presentation.login.guest

import com.pribenia.sdk.presentation.util.TokenType

sealed class GuestAction {
    data object BackAction : GuestAction()
    data object CloudFlareHostFail : GuestAction()
    class GuestLogin(val tokenType: TokenType, val token: String) : GuestAction()
}
