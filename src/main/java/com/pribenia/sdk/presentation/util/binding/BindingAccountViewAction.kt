package com.pribenia.sdk.presentation.util.binding

import com.pribenia.sdk.data.model.api.response.AuthBindInfo
import com.pribenia.sdk.presentation.util.OAuthType

/**
 * User choices on the binding list, handled by the view model's collector.
 */
sealed class BindingAccountViewAction {
    data class OnOAuthClick(val oAuth: OAuthType, val isBound: Boolean) : BindingAccountViewAction()
    data class OnMegaChangePasswordClick(val info: AuthBindInfo) : BindingAccountViewAction()
    data object OnBackClick : BindingAccountViewAction()
}
