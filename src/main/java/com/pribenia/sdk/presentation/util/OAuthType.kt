/*
 * Lists sign-in options as serializable menu items, each with a numeric id, a label resource and
 * an icon. Unlike MemberMethod, the alternate icon is nullable here and defaults to the normal
 * icon.
 */
package com.pribenia.sdk.presentation.util

import com.pribenia.sdk.R
import kotlinx.serialization.Serializable

/**
 * kotlinx serialization stores the entry name, not id.
 */
@Serializable
enum class OAuthType(val id: Int = 0, override val text: StringValue, override val iconRes: Int, override val iconResH: Int? = iconRes) : MemberItem {
    GOOGLE(1, StringValue.StringResource(R.string.login_google_btn), R.drawable.ic_google),
    FACEBOOK(2, StringValue.StringResource(R.string.login_fb_btn), R.drawable.ic_fb),
    MEGA(4, StringValue.StringResource(R.string.login_mega_btn), R.drawable.ic_logo),
    /**
     * GUEST and TAKEOVER share the guest icon but keep distinct ids, 0 and -1.
     */
    GUEST(0, StringValue.StringResource(R.string.login_guest_btn), R.drawable.ic_guest),
    TAKEOVER(-1, StringValue.StringResource(R.string.member_takeover_account_text), R.drawable.ic_guest);
}
