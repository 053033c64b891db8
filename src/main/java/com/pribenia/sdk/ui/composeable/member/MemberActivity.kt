/*
 * Hosts the member-account screens in one Compose navigation graph that is driven by two shared
 * flows rather than by direct navController calls. setContent collects MemberStateManager.state to
 * draw a StateView over the current screen, and collects MemberNavigationManager.direction to
 * finish, pop or navigate. Each direction other than none is reset to none after it is handled, so
 * it acts as a one-shot command. Each route builds its screen from an activity-scoped view model
 * and runs an init helper once when it first composes. setup runs before setContent so the
 * callback manager and the web-view launcher exist before any route uses them.
 */
package com.pribenia.sdk.ui.composeable.member

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.facebook.CallbackManager
import com.pribenia.sdk.presentation.member.MemberStateManager
import com.pribenia.sdk.presentation.member.binding.MemberBindingAccountConfirmViewModel
import com.pribenia.sdk.presentation.member.binding.MemberBindingAccountViewModel
import com.pribenia.sdk.presentation.member.change.ChangePasswordViewModel
import com.pribenia.sdk.presentation.member.delete.MemberDeactivateViewModel
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections.back
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections.backBinding
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections.binding
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections.change
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections.delete
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections.exit
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections.none
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections.privacy
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections.register
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections.report
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections.root
import com.pribenia.sdk.presentation.member.navi.MemberNavigationManager
import com.pribenia.sdk.presentation.member.polices.MemberPolicesHomeViewModel
import com.pribenia.sdk.presentation.member.polices.MemberPoliciesViewModel
import com.pribenia.sdk.presentation.member.register.MemberRegisterViewModel
import com.pribenia.sdk.presentation.member.result.MemberResultViewModel
import com.pribenia.sdk.presentation.member.root.MemberRootViewModel
import com.pribenia.sdk.presentation.unity.UnityViewModel
import com.pribenia.sdk.presentation.util.report.MemberServiceReportViewModel
import com.pribenia.sdk.presentation.util.report.ServiceReportAction
import com.pribenia.sdk.ui.composeable.login.register.RegisterScreen
import com.pribenia.sdk.ui.composeable.login.result.ResultScreen
import com.pribenia.sdk.ui.composeable.member.binding.BindingAccountScreen
import com.pribenia.sdk.ui.composeable.member.binding.BindingConfirmScreen
import com.pribenia.sdk.ui.composeable.member.change.ChangePasswordScreen
import com.pribenia.sdk.ui.composeable.member.delete.MemberDeleteScreen
import com.pribenia.sdk.ui.composeable.member.privacy.PrivacyHomeScreen
import com.pribenia.sdk.ui.composeable.member.root.MemberRootScreen
import com.pribenia.sdk.ui.composeable.until.StateView
import com.pribenia.sdk.ui.composeable.until.TaskActivity
import com.pribenia.sdk.ui.composeable.until.policies.PoliciesScreen
import com.pribenia.sdk.ui.composeable.until.report.ServiceReportView
import com.pribenia.sdk.ui.theme.MegaSDKTheme
import kotlinx.coroutines.launch

/**
 * Implements onCreateImpl rather than onCreate; most view models are internal, so module code
 * outside this class can reach them, while the privacy-home and report models are private and used
 * only by the routes below.
 */
internal class MemberActivity : TaskActivity() {

    /**
     * by viewModels() creates each model lazily on first access and scopes it to the activity, so
     * every visit to a route reuses the same instance across configuration changes instead of
     * getting a fresh one per back-stack entry.
     */
    internal val rootViewModel: MemberRootViewModel by viewModels()
    internal val bindingViewModel: MemberBindingAccountViewModel by viewModels()
    internal val confirmViewModel: MemberBindingAccountConfirmViewModel by viewModels()
    internal val deleteViewModel: MemberDeactivateViewModel by viewModels()
    internal val changeViewModel: ChangePasswordViewModel by viewModels()
    internal val registerViewModel: MemberRegisterViewModel by viewModels()
    internal val resultViewModel: MemberResultViewModel by viewModels()
    private val memberPrivacyHomeViewModel: MemberPolicesHomeViewModel by viewModels()
    internal val policesViewModel: MemberPoliciesViewModel by viewModels()
    internal val unityViewModel: UnityViewModel by viewModels()
    private val memberServiceReportViewModel : MemberServiceReportViewModel by viewModels()

    /**
     * Created once per activity instance and handed to confirmViewModel in setup; onActivityResult
     * forwards every result here, which is how any callbacks registered against this manager
     * receive their results.
     */
    private var callbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * Filled from the launch extra in setup; stays false when the extra is absent.
     */
    internal var isTakeover = false

    /**
     * Null until setup registers it, so it is usable only after onCreateImpl has run.
     */
    internal var webViewResultLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreateImpl(savedInstanceState: Bundle?) {

        // Must come first, because a result launcher has to be registered before the activity
        // reaches STARTED, and the confirm model needs its callback manager before any route can
        // compose.
        setup()

        setContent {

            MegaSDKTheme {

                val mainColor = Color.Black.copy(alpha = 0.8f)

                Surface(modifier = Modifier.fillMaxSize(), color = mainColor) {

                    Box(modifier = Modifier.fillMaxSize()) {

                        // Reading the flow's value in this scope recomposes the Box whenever the
                        // shared member state changes.
                        val state = MemberStateManager.state.collectAsState().value
                        val navController = rememberNavController()
                        // Timestamp of the last accepted back, kept across recompositions; it
                        // starts at first-composition time, so a back within 700 ms of opening is
                        // ignored.
                        val exitTime = remember {
                            mutableLongStateOf(System.currentTimeMillis())
                        }

                        Box(modifier = Modifier.fillMaxSize()) {

                            // StateView is drawn after the graph in the same Box, so it sits on
                            // top of whichever screen is current.
                            IndexScreen(navController)

                            StateView(state)
                        }

                        val direction = MemberNavigationManager.direction.collectAsState().value

                        // Branches are tested in order, so root is caught before the generic
                        // destination branch and is never passed to navigate.
                        when {

                            // Default
                            direction == none -> {}

                            // Exit
                            direction == exit -> {
                                finish()
                            }

                            // Back
                            direction == back -> {
                                val current = System.currentTimeMillis()
                                // Throttles back presses. Example: with exitTime 1000, a back at
                                // 1500 gives 500, not over 700, so it is dropped; a back at 1800
                                // gives 800, pops and sets exitTime to 1800.
                                if (current - exitTime.longValue > 700) {
                                    val source = navController
                                        .currentBackStackEntry
                                        ?.destination
                                        ?.route

                                    // The start route is never popped, so back on the root screen
                                    // leaves the graph in place instead of emptying it.
                                    if (source != navController.graph.startDestinationRoute) {
                                        navController.popBackStack()
                                    }

                                    // Updated even when nothing was popped, so repeated backs on
                                    // the root screen are throttled too.
                                    exitTime.longValue = current
                                }
                            }

                            // Binding back
                            direction == backBinding -> {
                                // Pops every entry above the binding route and keeps binding
                                // itself; if binding is not on the stack, popBackStack changes
                                // nothing.
                                navController.popBackStack(
                                    route = binding.destination,
                                    inclusive = false
                                )
                            }


                            // Root: the start destination, so pop back to it instead of stacking a second one
                            direction == root -> {
                                navController.popBackStack(route = root.destination, inclusive = false)
                            }

                            // Common
                            direction.destination.isNotEmpty() -> {
                                // launchSingleTop keeps a repeated direction from stacking the
                                // same route twice on top; restoreState brings back any state
                                // saved earlier for that route.
                                navController.navigate(direction.destination) {
                                    launchSingleTop = true
                                    restoreState = true
                                }
                            }
                        }

                        // Reset the direction once it has been handled
                        if (direction != none) {
                            // Setting none causes one more recomposition that lands in the empty
                            // branch; without it the same command would run again on each
                            // recomposition. A back dropped by the throttle is still reset here,
                            // so it is discarded rather than retried.
                            MemberNavigationManager.navigate(none)
                        }
                    }

                }
            }
        }
    }

    private fun setup() {

        // Take over
        isTakeover = intent.getBooleanExtra(EXTRA_IS_TAKE_OVER, false)

        // Confirm
        confirmViewModel.setup(this, application, callbackManager)

        // Web view result
        webViewResultLauncher = this.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // The data the web activity returns is not read; its only effect is clearing allowStop
            // once it comes back.
            allowStop = false
        }

        // The collector runs in a child coroutine of lifecycleScope, so it is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch {
            launch { collectUnityActions() }
        }
    }

    /*
     * IndexScreen
     */
    @Composable
    private fun IndexScreen(navController: NavHostController) {

        // Transition
        val enterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
            {
                slideIntoContainer (
                    AnimatedContentTransitionScope.SlideDirection.Left,
                    tween(700)
                )
            }
        // Forward moves slide to the left and pops slide to the right, each over 700 ms, the same
        // length as the back throttle window in setContent.
        val exitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
            {
                slideOutOfContainer(
                    AnimatedContentTransitionScope.SlideDirection.Left,
                    tween(700)
                )
            }
        val popEnterTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition =
            {
                slideIntoContainer (
                    AnimatedContentTransitionScope.SlideDirection.Right,
                    tween(700)
                )
            }
        val popExitTransition: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition =
            {
                slideOutOfContainer(
                    AnimatedContentTransitionScope.SlideDirection.Right,
                    tween(700)
                )
            }

        // Routes with a {name} segment expect an argument inside the route string; their init
        // helpers get the NavBackStackEntry (it) to work with that value.
        NavHost(
            navController = navController,
            modifier = Modifier.fillMaxSize(),
            startDestination = root.destination,
            enterTransition = enterTransition,
            exitTransition = exitTransition,
            popEnterTransition = popEnterTransition,
            popExitTransition = popExitTransition
        ) {

            // MemberRoot
            composable(root.destination) {

                // Effect
                LaunchedEffect(Unit) {
                    // LaunchedEffect(Unit) runs once when the route enters composition, not on
                    // every recomposition, and runs again only if the route is left and composed
                    // anew.
                    initRootState()
                }

                MemberRootScreen(rootViewModel)
            }

            // Binding
            composable(binding.destination) {

                // Effect
                LaunchedEffect(Unit) {
                    initBindingStatus()
                }

                BindingAccountScreen(bindingViewModel)
            }

            // Delete
            composable(route = delete.destination) {

                MemberDeleteScreen(deleteViewModel)

                // Effect
                DisposableEffect(Unit) {
                    onDispose {
                        // Runs when the delete route leaves composition, such as when it is popped
                        // or replaced.
                        DeleteDisposable(this@MemberActivity).dispose()
                    }
                }
            }

            // Change
            composable(route = change.destination) {

                // Effect
                LaunchedEffect(Unit) {
                    initChangeState()
                }

                ChangePasswordScreen(changeViewModel)
            }

            // Register
            composable(route = register.destination) {

                // Effect
                LaunchedEffect(Unit) {
                    initRegisterState()
                }

                RegisterScreen(registerViewModel)
            }

            // Report
            composable(route = report.destination) {

                // View
                ServiceReportView(
                    state = memberServiceReportViewModel.state,
                    onAction = { action : ServiceReportAction ->
                        memberServiceReportViewModel.submitAction(action)
                    }
                )
            }

            // Privacy home
            composable(route = privacy.destination) {

                PrivacyHomeScreen(memberPrivacyHomeViewModel)
            }

            // Confirm
            composable(
                route = "member/binding/confirm{BindingConfirm}"
            ) {
                // Effect
                LaunchedEffect(Unit) {
                    // Passes this route's back-stack entry through, so the helper works from the
                    // entry the route was opened with.
                    initConfirmState(it)
                }

                BindingConfirmScreen(confirmViewModel)

            }

            // Web
            composable("member/web/{Web}") {

                // Effect
                LaunchedEffect(Unit) {
                    // This route draws no UI; composing it only runs launchWebResult with its
                    // entry.
                    launchWebResult(it)
                }
            }

            // Policy
            composable("member/polices/{polices}") {

                // Effect
                LaunchedEffect(Unit) {
                    initPolicesState(it)
                }
                // PoliciesScreen composes in the same pass as the effect is scheduled, so it first
                // shows policesViewModel as left by any earlier visit.
                PoliciesScreen(policesViewModel)

            }

            // Result
            composable("member/result/{MemberResult}") {

                // Effect
                LaunchedEffect(Unit) {
                    initMemberResult(it)
                }

                ResultScreen(resultViewModel)
            }

            // Unity
            composable("member/unity/{UnityResult}") {

                // Effect
                LaunchedEffect(Unit) {
                    // Like the web route, it shows nothing and only hands its entry to
                    // handleUnityResult.
                    handleUnityResult(it)
                }
            }
        }
    }

    // region - ActivityResult

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super runs first, then the same result goes to the callback manager.
        super.onActivityResult(requestCode, resultCode, data)
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    // endregion - ActivityResult

    companion object {

        /** Member activity launcher */
        fun launchActivity(context: Context, isTakeover: Boolean) {
            // Only the takeover flag travels in the intent; setup reads it back with false as the
            // default.
            val intent = Intent(context, MemberActivity::class.java)
            intent.putExtra(EXTRA_IS_TAKE_OVER, isTakeover)
            context.startActivity(intent)
        }

        // Extra
        private const val EXTRA_IS_TAKE_OVER = "isTakeOver"
    }

}
