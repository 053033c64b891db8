/*
 * Drives the login root screen. UI actions are emitted into a shared flow, collected in
 * viewModelScope and sent to login, policy-toggle or navigation handlers. setup must run before
 * any Google or Facebook login, because those paths read the lateinit activity and credential
 * manager. setup also registers the Facebook callback, whose outcomes feed the same success and
 * failure routes. Both OAuth providers converge on performOAuthLogin, which exchanges a token for
 * a backend login and then navigates either to a Unity success result or to an error result
 * screen. Screen state lives in a Compose MutableState and is exposed read-only through state.
 */
package com.pribenia.sdk.presentation.login.root

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.credentials.CredentialManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookAuthorizationException
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.login.GuestLoginUseCase
import com.pribenia.sdk.domain.usecases.login.OAuthLoginAndBindGameIdUseCase
import com.pribenia.sdk.domain.usecases.login.oauth.LoginFacebookUseCase
import com.pribenia.sdk.domain.usecases.login.oauth.LoginGoogleUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.login.LoginViewModelUtils
import com.pribenia.sdk.presentation.login.navi.LoginNavigationDirections
import com.pribenia.sdk.presentation.unity.UnityActivityAction
import com.pribenia.sdk.presentation.unity.UnityResult
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.polices.PoliceType
import com.pribenia.sdk.presentation.util.result.ViewResult
import com.orhanobut.logger.Logger
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.launch

/**
 * Suppresses the lint warning raised by keeping an Activity reference in a field of this view
 * model.
 */
@SuppressLint("StaticFieldLeak")
class LoginRootViewModel(isTakeover: Boolean = false) : ViewModel(), LoginViewModelUtils {

    /**
     * Assigned only in setup; reading it earlier throws UninitializedPropertyAccessException,
     * which is what the Google and Facebook login paths would hit.
     */
    private lateinit var activity: Activity
    private lateinit var application: Application

    /**
     * Rebuilt from the application on every setup call that gets past the guard, and handed to the
     * Google use case.
     */
    private lateinit var credentialManager: CredentialManager
    /**
     * Guards setup so a second call from the same activity does not register a second Facebook
     * callback; a recreated activity replaces the first one and gets its own.
     */
    private var isSetup = false

    // use cases
    private val loginWithFacebookUseCase: LoginFacebookUseCase by lazy { LoginFacebookUseCase() }
    private val googleLoginUseCase: LoginGoogleUseCase by lazy { LoginGoogleUseCase() }
    private val oAuthLoginAndBindGameIdUseCase: OAuthLoginAndBindGameIdUseCase by lazy { OAuthLoginAndBindGameIdUseCase() }
    private val guestLoginUseCase: GuestLoginUseCase by lazy { GuestLoginUseCase() }

    // states
    private val stateHolder: MutableState<LoginRootViewState> = mutableStateOf(
        LoginRootViewState(status = if (isTakeover) LoginStatus.Takeover else LoginStatus.NotLoggedIn)
    )

    /**
     * Replaces the whole state object, so callers copy the current state and change only the
     * fields they need.
     */
    private fun setState(state: LoginRootViewState) =
        run { stateHolder.value = state }

    val state: LoginRootViewState
        get() = stateHolder.value

    // actions
    private val _actions = MutableSharedFlow<LoginRootViewAction>()

    init {
        collectActions()
    }

    /**
     * The collector lives as long as viewModelScope and is cancelled with the view model.
     */
    private fun collectActions() {
        viewModelScope.launch {
            // collect handles each action fully before taking the next, so actions run one at a
            // time in emission order.
            _actions.collect { handleAction(it) }
        }
    }

    private fun handleAction(action: LoginRootViewAction) {
        when(action) {
            is LoginRootViewAction.OnLoginClick -> {
                // Login clicks are silently ignored while the policy box is unchecked; the default
                // state starts with it checked.
                if (state.isCheckPPAndTos) {
                    login(action.method)
                }
            }
            LoginRootViewAction.TogglePPAndTosCheck -> {
                // Flips the flag, for example true becomes false, and keeps the status unchanged.
                setState(state.copy(isCheckPPAndTos = state.isCheckPPAndTos.not()))
            }
            LoginRootViewAction.OnPPClick -> {
                navigationManager().navigate(
                    LoginNavigationDirections.Policies.polices(
                        PoliceType.PrivacyPolicy
                    )
                )
            }
            LoginRootViewAction.OnTosClick -> {
                navigationManager().navigate(LoginNavigationDirections.Policies.polices(PoliceType.TermUser))
            }
        }
    }

    /**
     * The only way the UI feeds actions in; each call launches its own coroutine that suspends in
     * emit until the collector takes the action.
     */
    internal fun submitAction(action: LoginRootViewAction) {
        viewModelScope.launch {
            _actions.emit(action)
        }
    }


    /**
     * Must be called before login so that the activity, application and credential manager exist.
     */
    fun setup(activity: Activity, application: Application, callbackManager: CallbackManager) {
        // Repeat calls from the same activity return here, before any field is reassigned.
        if (isSetup && this.activity === activity) return
        this.activity = activity
        this.application = application

        // A new CredentialManager is created each time the guard lets setup proceed.
        this.credentialManager = CredentialManager.create(application)
        // init oauth facebook login
        LoginManager.getInstance()
            .registerCallback(
                callbackManager,
                object : FacebookCallback<LoginResult> {
                    // Cancel is reported as error code 3002 with "-8" as the string argument, and
                    // no token reaches the backend.
                    override fun onCancel() {
                        Logger.i("Facebook login cancel")
                        performFail(
                            MegaException(
                                3002,
                                StringValue.StringResource(R.string.error_login_third_code, "-8")
                            )
                        )
                    }

                    override fun onError(exception: FacebookException) {
                        Logger.e("Facebook login error ${exception.message}")
                        // On authorization errors, any current Facebook access token is logged out
                        // before the failure is reported, so the next attempt starts signed out.
                        if (exception is FacebookAuthorizationException) {
                            if (AccessToken.getCurrentAccessToken() != null) {
                                LoginManager.getInstance().logOut()
                            }
                        }
                        performFail(
                            MegaException(
                                3002,
                                StringValue.StringResource(R.string.error_login_third_code, "-2")
                            )
                        )
                    }

                    override fun onSuccess(result: LoginResult) {
                        Logger.i("Facebook login success")
                        // The Facebook access token enters the same backend flow that Google
                        // tokens use.
                        performOAuthLogin(result.accessToken.token, OAuthType.FACEBOOK)
                    }
                }
            )
        // Set only after registration has happened, so the guard skips a later call only when it
        // comes from this same activity.
        isSetup = true
    }

    /**
     * TAKEOVER is accepted but does nothing here.
     */
    fun login(method: OAuthType) {
        when (method) {
            OAuthType.MEGA -> {
                gotoMegaLogin()
            }

            OAuthType.FACEBOOK -> {
                loginFB()
            }
            OAuthType.GOOGLE -> {
                loginGoogle()
            }
            OAuthType.GUEST -> {
                performGuestLogin()
            }
            OAuthType.TAKEOVER -> {}
        }
    }


    private fun performGuestLogin() {
        navigationManager().navigate(LoginNavigationDirections.guest)
    }

    /**
     * Every failure ends on the login result screen, carrying the exception's text as a BackError.
     */
    private fun performFail(exception: MegaException) {
        navigationManager().navigate(
            LoginNavigationDirections.Result.loginResult(
                ViewResult.Login.BackError(
                    exception.toStringValue()
                )
            )
        )
    }

    private fun loginGoogle() {
        viewModelScope.launch {
            // When login with google call login
            val result = googleLoginUseCase.execute(credentialManager, activity).last()
            when (result) {
                is Result.Error -> {
                    performFail(result.exception)
                    return@launch
                }

                else -> {
                    // The data of the final result is the Google token, which goes to the backend
                    // tagged GOOGLE.
                    val token = (result as Result.Success<String>).data
                    performOAuthLogin(token, OAuthType.GOOGLE)
                }
            }
        }
    }

    /**
     * Collects every emission: Loading shows the loader, while Error and Success hide it before
     * navigating; the takeover flag is read from state when this coroutine runs.
     */
    private fun performOAuthLogin(token: String, oAuthType: OAuthType) {
        viewModelScope.launch {
            oAuthLoginAndBindGameIdUseCase.execute(
                accessTokenOrIdToken = token,
                oAuthType = oAuthType,
                isTakeover = state.status == LoginStatus.Takeover
            ).collect { result ->
                when (result) {
                    is Result.Error -> {
                        hideLoading()
                        performFail(result.exception)
                    }

                    Result.Loading -> {
                        loading()
                    }

                    is Result.Success -> {
                        hideLoading()
                        performLoginSuccess()
                    }
                }
            }
        }
    }

    /**
     * A successful login leaves the login graph by sending the Unity success action as the
     * navigation result.
     */
    private fun performLoginSuccess() {
        navigationManager().navigate(
            LoginNavigationDirections.Unity.result(
                UnityResult.OnUnityActivityActionResult(UnityActivityAction.OnLoginSuccessAction)
            )
        )
    }


    /**
     * Only starts the Facebook flow; the outcome arrives later through the callback registered in
     * setup.
     */
    private fun loginFB() {
        loginWithFacebookUseCase.execute(activity)
    }

    private fun gotoMegaLogin() {
        // In Takeover status the MEGA option opens registration instead of the MEGA login screen.
        if (state.status == LoginStatus.Takeover) navigationManager().navigate(
            LoginNavigationDirections.register
        )
        else navigationManager().navigate(LoginNavigationDirections.mega)
    }

    fun logout() {
        // Keeps the checkbox value; after this, a view model that was in takeover no longer takes
        // the takeover branches.
        setState(state.copy(status = LoginStatus.NotLoggedIn))
    }

}
