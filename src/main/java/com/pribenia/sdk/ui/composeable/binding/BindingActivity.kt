/*
 * Hosts the binding flow in one Compose NavHost over a translucent black surface, with the state
 * overlay drawn above it. Navigation is driven by a direction published on
 * BindingNavigationManager. The composition applies each direction to the controller and then
 * resets it to none, so each request is acted on once. setup runs before setContent: it reads the
 * takeover flag, primes the root and confirm view models and starts relaying Unity actions. Each
 * destination then initialises its own view model in a LaunchedEffect.
 */
package com.pribenia.sdk.ui.composeable.binding

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedContentTransitionScope.SlideDirection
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.facebook.CallbackManager
import com.pribenia.sdk.presentation.binding.BindingStateManager
import com.pribenia.sdk.presentation.binding.binding.BindingBindingAccountConfirmViewModel
import com.pribenia.sdk.presentation.binding.binding.BindingBindingAccountViewModel
import com.pribenia.sdk.presentation.binding.navi.BindingNavigationManager
import com.pribenia.sdk.presentation.binding.register.BindingRegisterViewModel
import com.pribenia.sdk.presentation.binding.result.BindingResultViewModel
import com.pribenia.sdk.presentation.binding.root.BindingRootViewModel
import com.pribenia.sdk.presentation.login.navi.BindingNavigationDirections
import com.pribenia.sdk.presentation.unity.UnityViewModel
import com.pribenia.sdk.ui.composeable.binding.root.BindingRootScreen
import com.pribenia.sdk.ui.composeable.login.register.RegisterScreen
import com.pribenia.sdk.ui.composeable.login.result.ResultScreen
import com.pribenia.sdk.ui.composeable.member.binding.BindingAccountScreen
import com.pribenia.sdk.ui.composeable.member.binding.BindingConfirmScreen
import com.pribenia.sdk.ui.composeable.until.StateView
import com.pribenia.sdk.ui.composeable.until.TaskActivity
import com.pribenia.sdk.ui.theme.MegaSDKTheme
import kotlinx.coroutines.launch

/**
 * Host of the binding prompt: "bind your account?" on binding/root, then the binding list,
 * confirm, register and result screens the binding view models drive.
 */
internal class BindingActivity : TaskActivity() {

    companion object {
        const val EXTRA_IS_TAKE_OVER = "isTakeOver"

        /**
         * isTakeOver defaults to false and travels as the EXTRA_IS_TAKE_OVER boolean, which setup
         * reads back with the same default.
         */
        fun launchActivity(context: Context, isTakeOver: Boolean = false) {
            context.startActivity(Intent(context, BindingActivity::class.java).apply {
                putExtra(EXTRA_IS_TAKE_OVER, isTakeOver)
            })
        }
    }

    /**
     * Read once in setup and passed to every view model initialiser, so all screens run in the
     * same takeover mode.
     */
    private var isTakeover = false
    /**
     * by viewModels() scopes every screen's view model to this activity, so re-entering a route
     * reuses the same instance and its state.
     */
    private val rootViewModel: BindingRootViewModel by viewModels()
    private val bindingViewModel: BindingBindingAccountViewModel by viewModels()
    private val confirmViewModel: BindingBindingAccountConfirmViewModel by viewModels()
    private val registerViewModel: BindingRegisterViewModel by viewModels()
    private val resultViewModel: BindingResultViewModel by viewModels()
    private val unityViewModel: UnityViewModel by viewModels()
    /**
     * Created with the activity, handed to the confirm view model in setup, and fed by
     * onActivityResult.
     */
    private var callbackManager: CallbackManager = CallbackManager.Factory.create()

    override fun onCreateImpl(savedInstanceState: Bundle?) {
        setup()
        setContent {
            MegaSDKTheme {
                Surface(modifier = Modifier.fillMaxSize(), color = Color.Black.copy(alpha = 0.8f)) {
                    Box(modifier = Modifier.fillMaxSize()) {
                        // Both flows are collected inside the Box, and StateView is drawn after
                        // the NavHost, so the state overlay sits above every screen.
                        val status by BindingStateManager.state.collectAsState()
                        val controller = rememberNavController()
                        // Remembered across recompositions, so the throttle below compares each
                        // press with the last accepted back.
                        val lastBackTime = remember { mutableLongStateOf(0L) }
                        IndexScreen(controller)
                        StateView(status)

                        val direction by BindingNavigationManager.direction.collectAsState()
                        // A non-none direction is handled during the composition that reads it and
                        // is then reset to none, so the next recomposition does nothing with it.
                        if (direction != BindingNavigationDirections.none) {
                            if (direction == BindingNavigationDirections.back) {
                                // Back is throttled to the 700 ms slide; the root is never popped.
                                val currentTime = System.currentTimeMillis()
                                // Example: a back at t=1000 is accepted and recorded; one at
                                // t=1500 is dropped because the gap of 500 is not over 700; one at
                                // t=1800 is accepted.
                                if (currentTime - lastBackTime.longValue > 700) {
                                    // On the start route the press pops nothing but still records
                                    // its time, so it still starts a new throttle window.
                                    if (controller.currentBackStackEntry?.destination?.route != controller.graph.startDestinationRoute) {
                                        controller.popBackStack()
                                    }
                                    lastBackTime.longValue = currentTime
                                }
                            } else if (direction.destination.isNotEmpty()) {
                                // launchSingleTop stops a repeated request for the route already
                                // on top from stacking a second copy; a direction with an empty
                                // destination is only reset.
                                controller.navigate(direction.destination) { launchSingleTop = true }
                            }
                            BindingNavigationManager.navigate(BindingNavigationDirections.none)
                        }
                    }
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Facebook login results reach the confirm view model through this CallbackManager.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private fun setup() {
        isTakeover = intent.getBooleanExtra(EXTRA_IS_TAKE_OVER, false)
        // Once, before the first composition: a status error shows its result screen once, and
        // going back from it leaves the Yes / No choice.
        rootViewModel.setupTakeOver(isTakeover)
        rootViewModel.initState(isTakeover)
        // The confirm view model gets this activity, the application and the callback manager
        // before any screen can use it.
        confirmViewModel.setup(this, application, callbackManager)
        // Collected in lifecycleScope, so Unity actions are handled on every route for the
        // activity's whole lifetime.
        lifecycleScope.launch {
            unityViewModel.activityAction.collect {
                handleUnityActivityAction(this@BindingActivity, it, isTakeover)
            }
        }
    }

    @Composable
    private fun IndexScreen(controller: NavHostController) {
        // Every transition lasts 700 ms, the same window the back throttle uses; forward moves
        // slide left and pops slide right.
        NavHost(
            navController = controller,
            startDestination = BindingNavigationDirections.root.destination,
            enterTransition = { slideIntoContainer(SlideDirection.Left, tween(700)) },
            exitTransition = { slideOutOfContainer(SlideDirection.Left, tween(700)) },
            popEnterTransition = { slideIntoContainer(SlideDirection.Right, tween(700)) },
            popExitTransition = { slideOutOfContainer(SlideDirection.Right, tween(700)) },
            modifier = Modifier.fillMaxSize()
        ) {
            composable(BindingNavigationDirections.root.destination) {
                BindingRootScreen(rootViewModel)
            }

            composable(BindingNavigationDirections.binding.destination) {
                // LaunchedEffect(Unit) runs again whenever this route re-enters composition,
                // including after a pop back to it, so the list is re-read from the stored login.
                LaunchedEffect(Unit) { bindingViewModel.initStatus(isTakeover) }
                BindingAccountScreen(bindingViewModel)
            }

            composable(BindingNavigationDirections.BindingConfirm.route) {
                LaunchedEffect(Unit) {
                    // The OAuth type is read from the back-stack entry's arguments; if
                    // getOAuthType returns null, the !! throws.
                    confirmViewModel.initState(BindingNavigationDirections.BindingConfirm.getOAuthType(it)!!, isTakeover)
                }
                BindingConfirmScreen(confirmViewModel)
            }

            composable(BindingNavigationDirections.register.destination) {
                LaunchedEffect(Unit) { registerViewModel.initState(isTakeover) }
                RegisterScreen(registerViewModel)
            }

            composable(BindingNavigationDirections.BindingResult.route) {
                LaunchedEffect(Unit) {
                    // The view result is parsed from the route's arguments the same way, with the
                    // same !! on a null.
                    resultViewModel.initState(BindingNavigationDirections.BindingResult.getViewResult(it)!!)
                }
                ResultScreen(resultViewModel)
            }

            composable(BindingNavigationDirections.Unity.route) {
                // No UI of its own: the result goes to Unity and the activity finishes.
                LaunchedEffect(Unit) {
                    // Only the LaunchedEffect runs here; the parsed result is handed to the Unity
                    // view model, and nothing is drawn for this route.
                    unityViewModel.handleResult(BindingNavigationDirections.Unity.getResult(it)!!)
                }
            }
        }
    }
}
