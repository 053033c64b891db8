/*
 * Defines the two policy screens as serializable singletons, each pairing a numeric id with its
 * header type and a string-resource body, so a screen can be picked by id.
 */
package com.pribenia.sdk.presentation.util.polices

import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import kotlinx.serialization.Serializable

@Serializable
sealed class PoliceType(
    val id: Int,
    val headerType: HeaderType,
    val contentText: StringValue
) {
    @Serializable
    data object PrivacyPolicy :
        PoliceType(1, HeaderType.LoginHeaderType.PrivacyPolicy(), StringValue.StringResource(
            R.string.privacy_policy_content
        ))
    @Serializable
    data object TermUser :
        PoliceType(2, HeaderType.LoginHeaderType.TermUser(), StringValue.StringResource(
            R.string.term_user_content
        ))

    companion object {
        /**
         * Any id other than 1 or 2, such as 0 or 3, falls back to PrivacyPolicy instead of
         * failing.
         */
        fun fromId(id: Int): PoliceType = when (id) {
            1 -> PrivacyPolicy
            2 -> TermUser
            else -> PrivacyPolicy
        }
    }

}
