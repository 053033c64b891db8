/*
 * Registers or binds a MEGA account for the member flow, built on the shared register screen
 * logic. initState reads the member status. performRegister then either binds the account to a
 * logged-in member or falls back to the base registration. Both outcomes navigate to the member
 * result screen with a localized message, and loading indicators go through MemberViewModelUtils.
 */
package com.pribenia.sdk.presentation.member.register

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope

import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.member.BindAccountUseCase
import com.pribenia.sdk.domain.usecases.member.GetMemberStatusUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.member.MemberViewModelUtils
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections
import com.pribenia.sdk.presentation.member.root.MemberStatus
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.TokenType
import com.pribenia.sdk.presentation.util.register.BaseRegisterViewModel
import com.pribenia.sdk.presentation.util.result.ViewResult

import kotlinx.coroutines.launch

class MemberRegisterViewModel : BaseRegisterViewModel(), MemberViewModelUtils {
    private val getMemberStatusUseCase by lazy {
        GetMemberStatusUseCase()
    }

    /**
     * Starts as Guest, so until initState succeeds every performRegister call takes the base
     * registration path.
     */
    private var memberStatus: MemberStatus by mutableStateOf(MemberStatus.Guest)

    override fun onBack() {
        navigationManager().navigate(MemberNavigationDirections.back)
    }

    /**
     * Shows a binding failure result whose message string is formatted with "MEGA", and the
     * exception's own content is not shown.
     */
    override fun onRegisterError(exception: MegaException) {
        navigationManager().navigate(
            MemberNavigationDirections.MemberResult.memberResult(
                result = ViewResult.Member.BindingFail(
                    msg = StringValue.StringResource(
                        resId = R.string.binding_fail_text,
                        "MEGA"
                    )
                )
            )
        )
    }


    override fun performRegister(
        account: String,
        password: String,
        token: String,
        tokenType: TokenType
    ) {
        // Only a LoggedIn status binds, and token and tokenType are ignored on that path. A Guest
        // status instead passes all four arguments to super.performRegister.
        if (memberStatus is MemberStatus.LoggedIn) {
            bindAccount(account, password)
        } else {
            super.performRegister(account, password, token, tokenType)
        }
    }

    private val bindAccountUseCase by lazy {
        BindAccountUseCase()
    }


    private fun bindAccount(account: String, password: String) {

        viewModelScope.launch {
            // Each emitted Result updates the UI: Loading shows the indicator, and Error or
            // Success hides it before navigating to the result screen.
            bindAccountUseCase.execute(account, password, OAuthType.MEGA).collect { result ->
                when (result) {
                    is Result.Error -> {
                        hideLoading()
                        onRegisterError(result.exception)
                    }

                    is Result.Loading -> loading()
                    is Result.Success -> {
                        hideLoading()
                        onRegisterSuccess()
                    }

                }
            }
        }
    }

    override fun onRegisterSuccess() {
        navigationManager().navigate(
            MemberNavigationDirections.MemberResult.memberResult(
                result = ViewResult.Member.BindingSuccess(
                    msg = StringValue.StringResource(
                        resId = R.string.binding_success_text,
                    )
                )
            )
        )
    }

    /**
     * The qualified super call routes the indicator through MemberViewModelUtils rather than
     * BaseRegisterViewModel.
     */
    override fun loading() {
        super<MemberViewModelUtils>.loading()
    }

    override fun hideLoading() {
        super<MemberViewModelUtils>.hideLoading()
    }


    fun initState(isTakeOver: Boolean) {
        try {
            // A MegaException while reading the status exits through performExitError and leaves
            // memberStatus unchanged.
            memberStatus = getMemberStatusUseCase.execute(isTakeOver)
        } catch (e: MegaException) {
            performExitError(e)
        }
    }


}
