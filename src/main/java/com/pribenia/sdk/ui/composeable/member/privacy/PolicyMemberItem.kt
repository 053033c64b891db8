/*
 * Supplies two fixed MemberItem rows for the privacy page; each holds its title as a
 * StringValue.StringResource pointing at a string resource rather than a literal string.
 */
package com.pribenia.sdk.ui.composeable.member.privacy

import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.util.MemberItem
import com.pribenia.sdk.presentation.util.StringValue

/**
 * The two rows of the member privacy page; neither draws an icon.
 */
class PrivacyMemberItem : MemberItem {
    override val text: StringValue = StringValue.StringResource(R.string.privacy_policy_title)
    override val iconRes: Int? = null
    override val iconResH: Int? = null
}

/**
 * Same shape as PrivacyMemberItem; only the title resource differs.
 */
class TosMemberItem : MemberItem {
    override val text: StringValue = StringValue.StringResource(R.string.term_user_title)
    override val iconRes: Int? = null
    override val iconResH: Int? = null
}
