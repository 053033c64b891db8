/*
 * Backs the register screen of the binding flow, where one form either links an account to the
 * member already logged in or creates a new registration. initState loads the member status first.
 * performRegister then reads that status to pick the bind path or the base registration. Both
 * paths end in the same success and error hooks, and each hook opens the binding result screen.
 * Loading is shown and hidden through BindingViewModelUtils.
 */
package com.pribenia.sdk.presentation.binding.register

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.pribenia.sdk.domain.usecases.member.BindAccountUseCase
import com.pribenia.sdk.domain.usecases.member.GetMemberStatusUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.binding.BindingViewModelUtils
import com.pribenia.sdk.presentation.login.navi.BindingNavigationDirections
import com.pribenia.sdk.presentation.member.root.MemberStatus
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.TokenType
import com.pribenia.sdk.presentation.util.register.BaseRegisterViewModel
import com.pribenia.sdk.presentation.util.result.ViewResult
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.R
import kotlinx.coroutines.launch

class BindingRegisterViewModel(
) : BaseRegisterViewModel(), BindingViewModelUtils {
    /**
     * Created lazily, on the first initState call.
     */
    private val getMemberStatusUseCase: GetMemberStatusUseCase by lazy { GetMemberStatusUseCase() }
    /**
     * Held as Compose state and starts as Guest, so until initState succeeds performRegister
     * always takes the registration path.
     */
    private var memberStatus: MemberStatus by mutableStateOf(MemberStatus.Guest)
    private val bindAccountUseCase: BindAccountUseCase by lazy { BindAccountUseCase() }
    override fun onBack() {
        navigationManager().navigate(BindingNavigationDirections.back)
    }

    /**
     * Used for both bind and register failures. The exception is dropped, and the result screen
     * always shows the same fail text with "MEGA" as its format argument.
     */
    override fun onRegisterError(exception: MegaException) {
        navigationManager().navigate(
            BindingNavigationDirections.BindingResult.bindingResult(
                ViewResult.Binding.BindingFail(
                    StringValue.StringResource(R.string.binding_fail_text, "MEGA")
                )
            )
        )
    }

    /**
     * token and tokenType are only passed on in the registration branch; binding uses just the
     * account and password.
     */
    override fun performRegister(
        account: String,
        password: String,
        token: String,
        tokenType: TokenType
    ) {
        // A logged-in member binds the account instead of registering a new one
        if (memberStatus is MemberStatus.LoggedIn) {
            bindAccount(account, password)
        } else {
            super.performRegister(account, password, token, tokenType)
        }
    }

    private fun bindAccount(account: String, password: String) {
        // Runs in viewModelScope, so the flow collection stops when the ViewModel is cleared.
        viewModelScope.launch {
            bindAccountUseCase.execute(account, password, OAuthType.MEGA).collect { result ->
                when (result) {
                    is Result.Error -> {
                        // Loading is hidden before navigating so the overlay does not stay up
                        // behind the result screen; the Success branch does the same.
                        hideLoading()
                        onRegisterError(result.exception)
                    }

                    Result.Loading -> loading()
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
            BindingNavigationDirections.BindingResult.bindingResult(
                ViewResult.Binding.BindingSuccess(
                    StringValue.StringResource(R.string.binding_success_text)
                )
            )
        )
    }

    /**
     * Both BaseRegisterViewModel and BindingViewModelUtils provide loading(), so Kotlin requires
     * this override to pick the interface's version; hideLoading below does the same.
     */
    override fun loading() {
        super<BindingViewModelUtils>.loading()
    }

    override fun hideLoading() {
        super<BindingViewModelUtils>.hideLoading()
    }

    fun initState(isTakeOver: Boolean) {
        try {
            // If the use case throws, performExitError runs and memberStatus keeps its previous
            // value, Guest on a fresh ViewModel.
            memberStatus = getMemberStatusUseCase.execute(isTakeOver)
        } catch (e: MegaException) {
            performExitError(e)
        }
    }


}
