/*
 * Keeps the SDK's screens full-screen and reports login outcomes back to Unity on behalf of
 * subclasses. The final onCreate checks SDK initialisation (restarting the app and stopping if it
 * is missing), then hides the system bars, records the creation time, overlays a version
 * watermark, and only then calls onCreateImpl. handleUnityActivityAction either sends the stored
 * login result to Unity as JSON or reports a MegaException, and then finishes the activity. On a
 * real destroy with a pending Unity task, that task is resolved from the stored login result.
 */
package com.pribenia.sdk.ui.composeable.until

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import com.pribenia.sdk.SDKManager
import com.pribenia.sdk.UnityCallbackManager
import com.pribenia.sdk.config.Config
import com.pribenia.sdk.config.EnvUrlConfig
import com.pribenia.sdk.data.model.unity.LandingLoginResult
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.domain.usecases.until.RestartAppUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.unity.LandingAction
import com.pribenia.sdk.presentation.unity.UnityActivityAction
import kotlinx.serialization.encodeToString

/**
 * 1. （1500ms内）onStop 时若未允许停止，直接 finish 当前页面
 * 2. （1500ms外）走 Activity 原有的生命周期逻辑
 */
abstract class TaskActivity : ComponentActivity() {

    /**
     * Read only by onStop. When true, a stop within 1500 ms of onCreate does not finish the
     * activity.
     */
    var allowStop: Boolean = false

    companion object {
        /**
         * Intent extra read by isNeedCallback. When it is absent the value is true, so callbacks
         * reach Unity unless the caller passes false.
         */
        const val KEY_NEED_CALLBACK = "needCallback"
    }

    private val getLoginResultUseCase by lazy { GetLoginResultUseCase() }

    protected abstract fun onCreateImpl(savedInstanceState: Bundle?)

    /**
     * Evaluated once on first use. When it is false, onUnitySuccess and onUnityError return early,
     * so neither the success JSON nor errors reach UnityCallbackManager.
     */
    val isNeedCallback by lazy { intent.getBooleanExtra(KEY_NEED_CALLBACK, true) }
    private val restartAppUseCase = RestartAppUseCase()

    /**
     * Final so every subclass gets the same ordering. Subclass setup belongs in onCreateImpl,
     * which is skipped entirely when the SDK is not initialised.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!checkAndHandleSdkInit()) {
            return
        }
        // 隐藏导航栏
        hideSystemUI()
        // Starts the 1500 ms window checked in onStop. The field stays at Long.MAX_VALUE if the
        // SDK check above returned early.
        onCreateTime = System.currentTimeMillis()
        addVersionWatermark()
        onCreateImpl(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Repeats the SDK check on every start. The Boolean result is ignored because the restart
        // is already triggered inside the check.
        checkAndHandleSdkInit()
    }

    /**
     * When SDKManager reports no initialisation, this asks RestartAppUseCase to restart the app
     * and returns false so callers can stop their own work.
     */
    private fun checkAndHandleSdkInit(): Boolean {
        if (!SDKManager.isInitialized()) {
            restartAppUseCase.execute(this)
            return false
        }
        return true
    }

    /**
     * 处理 Unity 成功回调数据
     */
    private fun performLoginSuccessAction(
        activity: Activity,
        isTakeover: Boolean = false,
        landingAction: LandingAction = LandingAction.Login,
    ) {
        // A null login result takes the error branch, which reports code 1014 for a takeover and
        // 1007 otherwise.
        getLoginResultUseCase.execute()?.let {
            val result =
                LandingLoginResult(
                    isGuest = it.isGuestUser(),
                    token = it.token,
                    gameAccount = it.gameAccount,
                    landingAction = landingAction.value
                )
            onUnitySuccess(result)
        } ?: run {
            handleUnityActivityAction(
                activity,
                UnityActivityAction.OnHornyExceptionErrorFinishAction(
                    MegaException(
                        if (isTakeover) 1014
                        else 1007
                    )
                ),
                false
            )
            // The error action has already finished the activity, so returning here avoids a
            // second finish below.
            return
        }
        // Reached only after onUnitySuccess, so the activity closes once the success JSON has been
        // handed over, or skipped when callbacks are off.
        activity.finish()
    }

    fun handleUnityActivityAction(
        activity: Activity,
        action: UnityActivityAction,
        isTakeover: Boolean = false
    ) {
        when (action) {
            // A plain login success keeps the default landing action Login, while
            // OnLandingLoginResultAction passes its own landing action into the result.
            UnityActivityAction.OnLoginSuccessAction -> performLoginSuccessAction(
                activity,
                isTakeover = isTakeover
            )
            is UnityActivityAction.OnHornyExceptionErrorFinishAction -> {
                // The error is reported before the screen is finished.
                onUnityError(action.exception)
                activity.finish()
            }
            is UnityActivityAction.OnLandingLoginResultAction -> {
                performLoginSuccessAction(
                    activity,
                    isTakeover = isTakeover,
                    action.landingAction
                )
            }
        }
    }

    /**
     * Reified so the serializer for T is resolved at the call site. The second callback argument
     * is always an empty string here.
     */
    private inline fun <reified T> onUnitySuccess(result: T) {
        if (!isNeedCallback) {
            return
        }
        UnityCallbackManager.callbackToUnity(UnityCallbackManager.json.encodeToString(result), "")
    }

    private fun onUnityError(exception: MegaException) {
        if (!isNeedCallback) {
            return
        }
        UnityCallbackManager.onError(exception)
    }

    private var onCreateTime = Long.MAX_VALUE

    override fun onStop() {
        super.onStop()
        // Example: if onCreate returned early, onCreateTime is still Long.MAX_VALUE. The
        // difference is then negative and below 1500, so any stop finishes the activity unless
        // allowStop is true.
        if (System.currentTimeMillis() - onCreateTime < 1500 && !allowStop) {
            // 1500毫秒内的意外关闭，直接 finish
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Skipped during configuration changes such as rotation, so the Unity task is not resolved
        // while the activity is only being recreated.
        if (isChangingConfigurations) return
        onDestroyFinishWork(this)
    }

    /**
     * 销毁时需要处理的业务
     */
    fun onDestroyFinishWork(activity: Activity) {
        // Acts only when a Unity task is pending. A stored login result is reported as
        // OnLoginSuccessAction; otherwise error 1007 is sent. Both paths call finish on the
        // activity passed in.
        if (UnityCallbackManager.hasTask()) {
            GetLoginResultUseCase().execute()
                ?.let { handleUnityActivityAction(activity, UnityActivityAction.OnLoginSuccessAction) }
                ?: run {
                    handleUnityActivityAction(
                        activity,
                        UnityActivityAction.OnHornyExceptionErrorFinishAction(
                            MegaException(1007)
                        ),
                        false
                    )
                }
        }
    }

    private fun addVersionWatermark() {
        val context: Context = this
        val tv = TextView(context)
        val env = Config.envUrlConfig
        // Non-production environments append their name, giving v<version> and the name separated
        // by two spaces. Production yields v<version> followed by a single trailing space.
        val value = if (env.id != EnvUrlConfig.Production.id) " ${env.name}" else ""
        tv.text = """v${Config.getVersion(context)} $value"""
        tv.setTextColor(android.graphics.Color.GRAY)
        tv.textSize = 12f
        tv.alpha = 0.5f

        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Placed at the bottom-left with 10-pixel margins (raw pixels, not dp). The view is a
        // direct child of the decor view, so it sits over the content that onCreateImpl sets
        // later.
        layoutParams.gravity = Gravity.START or Gravity.BOTTOM
        layoutParams.leftMargin = 10
        layoutParams.bottomMargin = 10
        tv.layoutParams = layoutParams

        (window.decorView as ViewGroup).addView(tv)
    }

    /**
     * Hides system UI including the navigation bar.
     */
    private fun hideSystemUI() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Enables sticky immersive mode.
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = (
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // Hide the nav bar and status bar
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_IMMERSIVE
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)

        // Portrait only: lays content out edge to edge behind a transparent status bar.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
            window.statusBarColor = Color.Transparent.toArgb()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window.attributes
                // From API 28, content may extend into a display cutout along the short edges.
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            } else {
                // This assignment replaces the whole flag set written above, so on these older
                // versions only the two layout flags remain in portrait.
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
            }
        }
    }
}
