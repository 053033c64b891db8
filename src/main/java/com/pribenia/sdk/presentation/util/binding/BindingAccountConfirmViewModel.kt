/*
 * Runs a confirmation screen that binds the current member to a Facebook, Google or MEGA account,
 * with subclasses supplying the navigation, loading and failure hooks. `initState` stores the
 * member status and chosen `OAuthType` in `state`. `setup` must run before a Yes click because it
 * assigns the activity and credential manager and registers the Facebook callback. UI clicks go
 * through `submitAction` into a shared flow collected since `init`. A Yes click is routed by
 * `bindingOAuth`: Facebook and Google each obtain a token that reaches
 * `performOAuthBindAccountOrLogin`, while MEGA is handed to `onBindingMegaAccount`. The bind use
 * case's result stream is then mapped onto the loading, failure and success hooks.
 */
package com.pribenia.sdk.presentation.util.binding

import android.app.Activity
import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.credentials.CredentialManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.domain.usecases.login.OAuthLoginAndBindAccountUseCase
import com.pribenia.sdk.domain.usecases.login.oauth.LoginFacebookUseCase
import com.pribenia.sdk.domain.usecases.login.oauth.LoginGoogleUseCase
import com.pribenia.sdk.domain.usecases.member.GetMemberStatusUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.StringValue
import com.orhanobut.logger.Logger
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.launch

/**
 * Subclasses implement the abstract hooks, which this class calls from coroutines on
 * `viewModelScope` or from the Facebook callback.
 */
abstract class BindingAccountConfirmViewModel : ViewModel() {
    /**
     * These three are assigned only in `setup`, and reading any of them earlier throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var credentialManager: CredentialManager
    private lateinit var activity: Activity
    private lateinit var application: Application

    /**
     * Each use case is created lazily, on its first use.
     */
    private val  getMemberStatusUseCase  by lazy { GetMemberStatusUseCase() }
    private val loginWithFacebookUseCase by lazy { LoginFacebookUseCase() }
    private val googleLoginUseCase by lazy { LoginGoogleUseCase() }
    private val getLoginResultUseCase by lazy { GetLoginResultUseCase() }


    private val oAuthLoginAndBindAccountUseCase by lazy {
        OAuthLoginAndBindAccountUseCase()
    }

    private var isGuest: Boolean = true

    // UI state
    var state by mutableStateOf(BindingAccountConfirmViewState())
        private set

    /**
     * With no replay and no extra buffer, `emit` suspends until the collector started in `init`
     * takes the action, so clicks are handled in order.
     */
    private val _actions = MutableSharedFlow<BindingAccountConfirmViewAction>()

    init {
        collectActions()
    }

    /**
     * When the use case throws a `MegaException`, `state` is left unchanged and `onExitError` is
     * called instead.
     */
    fun initState(oAuthType: OAuthType,isTakeOver: Boolean) {
        try {
            val  memberStatus  = getMemberStatusUseCase.execute( isTakeOver)
            state = state.copy(memberStatus = memberStatus, bindingOAuth = oAuthType)
        } catch (e: MegaException) {
            onExitError(e)
        }
    }

   abstract fun onExitError(exception: MegaException)

    private fun collectActions() {
        viewModelScope.launch {
            // Actions are processed one at a time, and each branch returns quickly because the
            // network work launches its own coroutine.
            _actions.collect { action ->
                when (action) {
                    is BindingAccountConfirmViewAction.OnYesClick -> {
                        performBinding()
                    }

                    is BindingAccountConfirmViewAction.OnNoClick -> {
                        onBack()
                    }
                }
            }
        }
    }

    abstract fun onBack()
    abstract fun onBindingSuccess()
    abstract fun onBindingMegaAccount()

    abstract  fun onFail(exception: MegaException)

    abstract  fun showLoading()
    abstract fun dismissLoading()



    /**
     * Every call registers another callback on the `LoginManager` singleton for the given
     * `callbackManager`.
     */
    fun setup(activity: Activity, application: Application, callbackManager: CallbackManager) {
        this.activity = activity
        this.application = application
        credentialManager = CredentialManager.create(application)

        val loginResult = getLoginResultUseCase.execute()
        // A missing login result counts as a guest.
        isGuest = loginResult?.isGuestUser() ?: true

        LoginManager
            .getInstance()
            .registerCallback(callbackManager, object : FacebookCallback<com.facebook.login.LoginResult> {
                override fun onSuccess(result: com.facebook.login.LoginResult) {
                    Logger.e("onSuccess: $result")
                    Logger.d("onSuccess: access token received")
                    Logger.d("onSuccess result.accessToken.userId : ${result.accessToken.userId}")
                    // The Facebook access token string goes into the same bind path that the
                    // Google flow uses.
                    performOAuthBindAccountOrLogin(result.accessToken.token, OAuthType.FACEBOOK)
                }

                override fun onCancel() {
                    Logger.e("onCancel: User cancelled the login process.")
                    // A cancellation is reported as a failure with code 3002, with "-8" as the
                    // argument of the formatted error string.
                    onFail(
                        MegaException(
                            3002,
                            StringValue.StringResource(R.string.error_login_third_code, "-8")
                        )
                    )
                }

                override fun onError(exception: FacebookException) {
                    Logger.e("onError: $exception")
                    onFail(
                        MegaException(
                            3002,
                            StringValue.StringResource(
                                R.string.error_login_third_code,
                                exception.message.toString()
                            )
                        )
                    )
                }
            }
            )
    }

    /**
     * `state.memberStatus` is read when the coroutine starts, so it must already be set by
     * `initState`.
     */
    private fun performOAuthBindAccountOrLogin(
        thirdToken: String,
        oAuthType: OAuthType
    ) {
        viewModelScope.launch {
            oAuthLoginAndBindAccountUseCase.execute(state.memberStatus, thirdToken, oAuthType)
                .collect { result ->
                    when (result) {
                        is Result.Error -> {
                            // `Error` and `Success` both dismiss the loading indicator before
                            // calling their hook, so the indicator shown on `Loading` is always
                            // cleared.
                            dismissLoading()
                            onFail(result.exception)
                        }

                        Result.Loading -> {
                            showLoading()
                        }

                        is Result.Success -> {
                            dismissLoading()
                            performBindSuccess()
                        }
                    }
                }
        }
    }

    private fun performBindSuccess() {
        onBindingSuccess()
    }

    /**
     * Start performing binding.
     */
    private fun performBinding() {
        // `TAKEOVER` and `GUEST` do nothing, so a Yes click in those modes has no effect.
        when (state.bindingOAuth) {
            OAuthType.FACEBOOK -> {
                loginFB()
            }

            OAuthType.GOOGLE -> {
                loginGoogle()
            }

            OAuthType.MEGA -> {
                onBindingMegaAccount()
            }

            OAuthType.TAKEOVER,
            OAuthType.GUEST -> {
                // nothing to do
            }
        }
    }

    private fun loginFB() {
        // The login outcome does not come back here; it arrives in the `FacebookCallback`
        // registered in `setup`.
        loginWithFacebookUseCase.execute(activity)
    }

    private fun loginGoogle() {
        viewModelScope.launch {

            // Only the final emission of the Google flow is examined, so intermediate values are
            // ignored.
            googleLoginUseCase.execute(credentialManager, activity)
                .last()
                .let {
                    if (it is Result.Error) {
                        onFail(it.exception)
                        return@launch
                    }
                    // Any final value that is not an `Error` is treated as `Success` carrying the
                    // token string.
                    val token = (it as Result.Success).data
                    performOAuthBindAccountOrLogin(token, OAuthType.GOOGLE)
                }
        }
    }

    /**
     * The emit runs in its own coroutine, so UI code can call this without suspending.
     */
    internal fun submitAction(action: BindingAccountConfirmViewAction) {
        viewModelScope.launch {
            _actions.emit(action)
        }
    }
}
