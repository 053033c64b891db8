/*
 * Lists member-page actions, each pairing a label resource with an icon and an alternate icon that
 * defaults to the normal one. Only BINDING_ACCOUNT sets a distinct alternate icon.
 */
package com.pribenia.sdk.presentation.util

import com.pribenia.sdk.R

enum class MemberMethod(override val text: StringValue, override val iconRes: Int, override val iconResH: Int = iconRes) : MemberItem {
    BINDING_ACCOUNT(StringValue.StringResource(resId = R.string.member_binding_account_btn), R.drawable.ic_link, R.drawable.ic_link_h),
    SERVICE(StringValue.StringResource(resId = R.string.member_service_btn), R.drawable.ic_earphone),
    DELETE_ACCOUNT(StringValue.StringResource(resId = R.string.member_delete_account_btn), R.drawable.ic_delete),
    PRIVACY(StringValue.StringResource(resId = R.string.member_privacy_btn), R.drawable.ic_privacy);
}
