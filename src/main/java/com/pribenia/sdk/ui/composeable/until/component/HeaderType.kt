/*
 * Describes each screen's header bar as a value: every variant gives a string resource id for the
 * title and a flag that says whether a back control shows. Login screens and member screens sit
 * under two nested sealed subclasses, so a `when` on either group only has to cover that group's
 * six variants. The concrete variants are data classes with defaults, so a caller can change the
 * title or back flag for one instance.
 */
package com.pribenia.sdk.ui.composeable.until.component

import com.pribenia.sdk.R
import kotlinx.serialization.Serializable

@Serializable
sealed class HeaderType {
    abstract val titleResId: Int
    abstract val showBack: Boolean


    @Serializable
    data object Empty : HeaderType() {
        /**
         * Zero is Android's null resource id, and Mega also defaults to it, so code that reads
         * titleResId has to check for zero before looking up a string.
         */
        override val titleResId: Int = 0
        override val showBack: Boolean = false
    }

    /**
     * Groups the headers of the login flow, so code can tell a login header from a member header
     * with a single type check.
     */
    sealed class LoginHeaderType : HeaderType() {
        @Serializable
        data class Mega(
            override val showBack: Boolean = true,
            override val titleResId: Int = 0
        ) : LoginHeaderType()

        @Serializable
        data class Guest(
            override val showBack: Boolean = true,
            override val titleResId: Int = R.string.login_guest_btn
        ) : LoginHeaderType()

        @Serializable
        data class Register(
            override val showBack: Boolean = true,
            override val titleResId: Int = R.string.register_title_text
        ) : LoginHeaderType()

        @Serializable
        data class ResetPassword(
            override val showBack: Boolean = true,
            override val titleResId: Int = R.string.reset_password_title_text
        ) : LoginHeaderType()

        @Serializable
        data class TermUser(
            override val showBack: Boolean = true,
            override val titleResId: Int = R.string.term_user_title_text
        ) : LoginHeaderType()

        @Serializable
        data class PrivacyPolicy(
            override val showBack: Boolean = true,
            override val titleResId: Int = R.string.privacy_policy_title_text
        ) : LoginHeaderType()
    }

    sealed class MemberHeaderType : HeaderType() {
        @Serializable
        data class Root(
            override val showBack: Boolean = true,
            override val titleResId: Int = R.string.member_title_text
        ) : MemberHeaderType()

        @Serializable
        data class Change(
            override val showBack: Boolean = true,
            override val titleResId: Int = R.string.change_password_title_text
        ) : MemberHeaderType()

        /**
         * Delete is the only member variant whose back control is hidden by default.
         */
        @Serializable
        data class Delete(
            override val showBack: Boolean = false,
            override val titleResId: Int = R.string.delete_account_title_text
        ) : MemberHeaderType()

        @Serializable
        data class Binding(
            override val showBack: Boolean = true,
            override val titleResId: Int = R.string.binding_title_text
        ) : MemberHeaderType()

        @Serializable
        data class Privacy(
            override val showBack: Boolean = true,
            override val titleResId: Int = R.string.member_privacy_btn
        ) : MemberHeaderType()

        /**
         * Report defaults to the same title as Root, so the two differ only by type unless a
         * caller passes another title.
         */
        @Serializable
        data class Report(
            override val showBack: Boolean = true,
            override val titleResId: Int = R.string.member_title_text
        ) : MemberHeaderType()
    }

}
