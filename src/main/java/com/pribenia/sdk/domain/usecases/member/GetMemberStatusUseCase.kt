/*
 * Derives the member status from the stored login result, and the takeover flag changes which
 * states are allowed.
 */
package com.pribenia.sdk.domain.usecases.member

import com.pribenia.sdk.data.model.api.response.AuthBindInfo
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.member.root.MemberStatus

internal class GetMemberStatusUseCase {

    private val getLoginResultUseCase by lazy {
        GetLoginResultUseCase()
    }

    @Throws(MegaException::class)
    fun execute(isTakeOver: Boolean): MemberStatus {
        val loginResult = getLoginResultUseCase.execute()

        // Takeover is returned only when nobody is logged in. If isTakeOver is false and there is
        // no login result, the elvis at the end throws 1007.
        return if (isTakeOver && loginResult == null) {
            MemberStatus.Takeover
        } else loginResult?.let {
            // During takeover, a guest user throws 1012 and a logged-in user throws 1011.
            if (it.isGuestUser()) {
                if (isTakeOver) {
                    throw MegaException(1012)
                }
                MemberStatus.Guest
            } else {
                if (isTakeOver) {
                    throw MegaException(1011)
                }
                // Built from the login's auth kind and email, with is_bind fixed to 1.
                MemberStatus.LoggedIn(
                    AuthBindInfo(
                        auth_kind = it.authKind,
                        email = it.email, is_bind = 1
                    )
                )
            }
        } ?: throw MegaException(1007)
    }
}
