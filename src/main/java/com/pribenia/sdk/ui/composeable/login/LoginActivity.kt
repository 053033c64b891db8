/*
 * Hosts the login flow as a Compose navigation graph on a translucent black surface, with a status
 * overlay drawn over it. Screens and the back-press callback do not call the NavHostController
 * directly. They post a direction to LoginNavigationManager, and the composition reads it, applies
 * it to the controller and resets it to none. setup() runs before setContent, so the takeover flag
 * is read and the Unity action collector is running before IndexScreen first composes. Facebook
 * activity results reach the root view model through the one CallbackManager, which
 * onActivityResult feeds.
 */
package com.pribenia.sdk.ui.composeable.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.activity.compose.setContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.facebook.CallbackManager
import com.pribenia.sdk.R
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.presentation.login.LoginStateManager
import com.pribenia.sdk.presentation.login.LoginViewModelFactory
import com.pribenia.sdk.presentation.login.forget.ForgetPasswordViewModel
import com.pribenia.sdk.presentation.login.guest.GuestViewModel
import com.pribenia.sdk.presentation.login.mega.LoginMegaViewModel
import com.pribenia.sdk.presentation.login.navi.LoginNavigationDirections
import com.pribenia.sdk.presentation.login.navi.LoginNavigationManager
import com.pribenia.sdk.presentation.login.policies.LoginPoliciesViewModel
import com.pribenia.sdk.presentation.login.register.LoginRegisterViewModel
import com.pribenia.sdk.presentation.login.result.LoginResultViewModel
import com.pribenia.sdk.presentation.login.root.LoginRootViewModel
import com.pribenia.sdk.presentation.unity.UnityViewModel
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.result.ViewResult
import com.pribenia.sdk.ui.composeable.login.forget.ForgetPasswordScreen
import com.pribenia.sdk.ui.composeable.login.guest.GuestScreen
import com.pribenia.sdk.ui.composeable.login.mega.LoginMegaScreen
import com.pribenia.sdk.ui.composeable.login.register.RegisterScreen
import com.pribenia.sdk.ui.composeable.login.result.ResultScreen
import com.pribenia.sdk.ui.composeable.login.root.LoginRootScreen
import com.pribenia.sdk.ui.composeable.until.StateView
import com.pribenia.sdk.ui.composeable.until.TaskActivity
import com.pribenia.sdk.ui.composeable.until.policies.PoliciesScreen
import com.pribenia.sdk.ui.theme.MegaSDKTheme
import kotlinx.coroutines.launch

/**
 * The destination view models come from viewModels(), so they live in the activity's
 * ViewModelStore. They survive recomposition and configuration changes, and the routes that use
 * them share one instance each.
 */
internal class LoginActivity : TaskActivity() {

    companion object {
        /**
         * setup() reads this key into isTakeover; when the intent lacks the extra, the value is
         * false.
         */
        const val EXTRA_IS_TAKE_OVER = "isTakeOver"

        /**
         * Builds an explicit intent that carries the takeover flag; a call without the argument
         * starts an ordinary login.
         */
        fun launchActivity(context: Context, isTakeOver: Boolean = false) {
            context.startActivity(Intent(context, LoginActivity::class.java).apply {
                putExtra(EXTRA_IS_TAKE_OVER, isTakeOver)
            })
        }
    }

    /**
     * Stays false until setup() reads the intent. It is then passed to LoginViewModelFactory and
     * to Unity action handling, and the forbidden route checks it.
     */
    private var isTakeover = false
    private val registerViewModel: LoginRegisterViewModel by viewModels()
    private val resetPasswordViewModel: ForgetPasswordViewModel by viewModels()
    private val resultViewModel: LoginResultViewModel by viewModels()
    private val policesViewModel: LoginPoliciesViewModel by viewModels()
    private val unityViewModel: UnityViewModel by viewModels()
    private val guestLoginViewModel: GuestViewModel by viewModels()
    /**
     * Created once per activity instance. This same instance is given to the root view model in
     * IndexScreen and is fed results in onActivityResult, so both ends must keep using it.
     */
    private var callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * Shared by alreadyLogin() and the forbidden route, so both read the stored login result the
     * same way.
     */
    private val getLoginResultUseCase by lazy { GetLoginResultUseCase() }

    /**
     * A stored result that is a guest login or a complete account gives true. A null result,
     * meaning nothing is stored, gives false through the elvis fallback.
     */
    private fun alreadyLogin(): Boolean {
        return getLoginResultUseCase.execute()?.let { it.isGuestLogin() || it.isAccountComplete() } ?: false
    }

    override fun onCreateImpl(savedInstanceState: Bundle?) {
        setup()
        setContent {
            MegaSDKTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = Color.Black.copy(alpha = 0.8f)
                ) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // StateView is placed after IndexScreen in the same Box, so the state
                        // overlay is drawn on top of whichever destination is showing.
                        val status by LoginStateManager.state.collectAsState()
                        val controller = rememberNavController()
                        // Starts at the time of first composition, so a back press within 700 ms
                        // of the screen appearing is dropped as well.
                        val lastBackTime = remember { mutableLongStateOf(System.currentTimeMillis()) }
                        Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.TopStart
                        ) {
                            IndexScreen(controller)
                            StateView(status)
                        }

                        // LoginNavigationManager.direction is read as a one-shot command: it is
                        // handled once and then cleared below.
                        val direction by LoginNavigationManager.direction.collectAsState()
                        if (direction != LoginNavigationDirections.none) {
                            if (direction == LoginNavigationDirections.back) {
                                // The timestamp moves only when a press is accepted. With the last
                                // accepted press at 1000, a press at 1500 is dropped (500 is not
                                // over 700) and one at 1800 is handled.
                                val currentTime = System.currentTimeMillis()

                                // 檢查是否在700毫秒內
                                if (currentTime - lastBackTime.longValue > 700) {
                                    val route = controller.currentBackStackEntry?.destination?.route
                                    // The start destination is the remembered root or forbidden
                                    // route, so back never pops the first screen. Because the
                                    // callback consumes the press, back on that screen does
                                    // nothing and the activity stays open.
                                    val isLoginView = route == controller.graph.startDestinationRoute
                                    if (!isLoginView) {
                                        controller.popBackStack()
                                    }
                                    lastBackTime.longValue = currentTime
                                }
                            } else if (direction == LoginNavigationDirections.backToMega) {
                                // Pops down to the mega screen and keeps it (not inclusive, state
                                // not saved). If mega is not on the back stack, popBackStack
                                // returns false and nothing changes.
                                controller.popBackStack(LoginNavigationDirections.mega.destination, false, false)
                            } else if (direction.destination.isNotEmpty()) {
                                controller.navigate(direction.destination) {
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            }
                            // collectAsState() here reads a StateFlow, which ignores equal values.
                            // Resetting to none lets the same direction be posted again later, and
                            // stops the handled one from being applied on the next recomposition.
                            LoginNavigationManager.navigate(LoginNavigationDirections.none)
                        }
                    }

                }
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the Facebook CallbackManager, so callbacks registered through the
        // root view model's setup receive the login outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }


    private fun setup() {
        isTakeover = intent.getBooleanExtra(EXTRA_IS_TAKE_OVER, false)
        // The callback is always enabled and tied to this activity's lifecycle. System back
        // becomes a back direction and goes through the 700 ms check above instead of finishing
        // the activity.
        this.onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                LoginNavigationManager.navigate(LoginNavigationDirections.back)
            }
        })

        // Collects Unity actions in lifecycleScope for the life of the activity, passing each one
        // on with the current takeover flag.
        lifecycleScope.launch {
            launch {
                unityViewModel.activityAction.collect {
                    handleUnityActivityAction(this@LoginActivity, it, isTakeover)
                }
            }
        }
    }

    @Composable
    private fun IndexScreen(controller: NavHostController) {
        // A guest login or a complete account starts on forbidden instead of root. This is decided
        // from the login result at first composition, so a login made here keeps the graph.
        val rootDestination = remember { LoginNavigationDirections.root.destination.let {
            if (alreadyLogin()) {
                LoginNavigationDirections.forbidden.destination
            } else {
                it
            }
        } }
        // A new factory is built on each recomposition. viewModels returns the instance already in
        // the store, so the factory is only used when the view models are first created, with
        // isTakeover as it was then.
        val factory = LoginViewModelFactory(isTakeover)
        val viewModel: LoginRootViewModel by viewModels { factory }
        val megaViewModel: LoginMegaViewModel by viewModels { factory }

        // Runs on every recomposition of IndexScreen, each time handing the root view model this
        // activity, the application and the shared callbackManager.
        viewModel.setup(this, application, callbackManager)

        // Every transition is a 700 ms slide. Forward navigation moves content left, and popping
        // moves it right.
        NavHost(
            navController = controller,
            startDestination = rootDestination,
            enterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(700)
                )
            },
            exitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Left,
                    animationSpec = tween(700)
                )
            },
            popEnterTransition = {
                slideIntoContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(700)
                )
            },
            popExitTransition = {
                slideOutOfContainer(
                    towards = AnimatedContentTransitionScope.SlideDirection.Right,
                    animationSpec = tween(700)
                )
            },
            modifier = Modifier.fillMaxSize()
        ) {
            // Draws nothing and only redirects to the result route. A guest user during a takeover
            // gets the takeover error, and any other stored login gets the already-logged-in
            // error. A null result leaves the screen empty.
            composable(LoginNavigationDirections.forbidden.destination) {
                // 彈出警告訊息
                LaunchedEffect(key1 = Unit) {
                    val result = getLoginResultUseCase.execute()
                    result?.let {
                        if (it.isGuestUser() && isTakeover) {
                            LoginNavigationManager.navigate(
                                LoginNavigationDirections.Result.loginResult(
                                    ViewResult.Login.GuestTakeover(
                                        StringValue.StringResource(R.string.error_guest_open_takeover_1012)
                                    )
                                )
                            )
                        } else {
                            LoginNavigationManager.navigate(
                                LoginNavigationDirections.Result.loginResult(
                                    ViewResult.Login.AlreadyLogin(
                                        StringValue.StringResource(R.string.error_already_login_1011)
                                    )
                                )
                            )
                        }

                    }
                }
            }
            composable(LoginNavigationDirections.root.destination) {
                LoginRootScreen(viewModel = viewModel)
            }

            composable(LoginNavigationDirections.mega.destination) {
                LoginMegaScreen(viewModel = megaViewModel)
            }

            composable(LoginNavigationDirections.register.destination) {
                RegisterScreen(viewModel = registerViewModel)
            }

            composable(LoginNavigationDirections.guest.destination) {
                GuestScreen(viewModel = guestLoginViewModel)
            }

            composable(LoginNavigationDirections.reset.destination) {
                ForgetPasswordScreen(viewModel = resetPasswordViewModel)
            }

            // The Unity result is parsed from the back stack entry and handed to unityViewModel
            // without drawing anything. The !! throws if the argument cannot be parsed.
            composable("login/unity/{UnityResult}") {
                LaunchedEffect(key1 = Unit) {
                    val result =
                        LoginNavigationDirections.Unity.getResult(it)
                    unityViewModel.handleResult(result!!)
                }
            }

            // ResultScreen is composed in the same pass, before the effect runs initState, so its
            // first frame shows whatever state the shared resultViewModel already held.
            composable("login/result/{loginResult}") {
                LaunchedEffect(key1 = Unit) {
                    val result =
                        LoginNavigationDirections.Result.getViewResult(it)
                    resultViewModel.initState(result!!)
                }
                ResultScreen(viewModel = resultViewModel)
            }

            // Same pattern as the result route: the policy type is parsed from the entry, the !!
            // throws on a null parse, and the screen shares one activity-scoped view model.
            composable("polices/{polices}") {
                LaunchedEffect(key1 = Unit) {
                    policesViewModel.initState(LoginNavigationDirections.Policies.getPoliceType(it)!!)
                }
                PoliciesScreen(viewModel = policesViewModel)
            }
        }
    }
}
