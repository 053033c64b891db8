/*
 * Models the result messages a screen shows, grouped into sealed families for login, member and
 * binding flows, with each case carrying a StringValue message. Because every level is sealed and
 * serializable, kotlinx.serialization can encode any case polymorphically, and a `when` over one
 * family can cover all its cases.
 */
package com.pribenia.sdk.presentation.util.result

import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import kotlinx.serialization.Serializable

@Serializable
sealed class ViewResult {
    /**
     * Every case must supply its own message, since there is no shared default.
     */
    abstract val msg: StringValue

    @Serializable
    sealed class Login : ViewResult() {
        @Serializable
        data class RegisterSuccess(override val msg: StringValue) : Login()
        @Serializable
        data class ResetSuccess(override val msg: StringValue) : Login()
        @Serializable
        data class Error(override val msg: StringValue) : Login()
        @Serializable
        data class BackError(override val msg: StringValue) : Login()
        @Serializable
        data class AlreadyLogin(override val msg: StringValue) : Login()
        @Serializable
        data class GuestTakeover(override val msg: StringValue) : Login()
    }

    @Serializable
    sealed class Member : ViewResult() {
        @Serializable
        data class ChangeSuccess(override val msg: StringValue) : Member()
        @Serializable
        data class BindingSuccess(override val msg: StringValue) : Member()
        @Serializable
        data class ExitError(override val msg: StringValue, val megaException: MegaException) : Member()
        /**
         * With default encoding settings, this header is left out when it equals Binding(false)
         * and is restored to Binding(false) on decoding.
         */
        @Serializable
        data class BackError(override val msg: StringValue, val headerType: HeaderType = HeaderType.MemberHeaderType.Binding(false)) : Member()
        @Serializable
        data class BindingFail(override val msg: StringValue) : Member()
        @Serializable
        data class ReportSuccess(override val msg: StringValue) : Member()
    }

    @Serializable
    sealed class Binding : ViewResult() {
        /**
         * This is a separate type from Member.BackError despite the identical fields, so a `when`
         * over Member never matches it.
         */
        @Serializable
        data class BackError(override val msg: StringValue, val headerType: HeaderType = HeaderType.MemberHeaderType.Binding(false)) :
            Binding()

        @Serializable
        data class BindingFail(override val msg: StringValue) : Binding()
        @Serializable
        data class BindingSuccess(override val msg: StringValue) : Binding()
        /**
         * MegaException must itself be serializable for the serialization plugin to accept this
         * property.
         */
        @Serializable
        data class ExitError(override val msg: StringValue, val megaException: MegaException) : Binding()
    }
}
