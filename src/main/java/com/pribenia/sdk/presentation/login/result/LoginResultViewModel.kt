/*
 * Builds the result screen shown at the end of a login-flow step and decides where each result
 * leads. initState maps every ViewResult.Login variant to a ResultScreenState. That state holds
 * either a one-message layout with a single button or a countdown layout. Both the button and the
 * countdown callback submit ResultAction.OnPosAction. processPosClick maps each variant to a
 * navigation target: one step back, back to the Mega screen, or a Unity result carrying a landing
 * or finish action.
 */
package com.pribenia.sdk.presentation.login.result

import com.pribenia.sdk.R
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.login.navi.LoginNavigationDirections
import com.pribenia.sdk.presentation.login.navi.LoginNavigationManager
import com.pribenia.sdk.presentation.unity.LandingAction
import com.pribenia.sdk.presentation.unity.UnityActivityAction
import com.pribenia.sdk.presentation.unity.UnityResult
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.presentation.util.result.ResultAction
import com.pribenia.sdk.presentation.util.result.ResultScreenState
import com.pribenia.sdk.presentation.util.result.ResultViewModel
import com.pribenia.sdk.presentation.util.result.ResultViewState
import com.pribenia.sdk.presentation.util.result.ViewResult
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import com.pribenia.sdk.ui.composeable.until.result.Button
import com.pribenia.sdk.ui.composeable.until.result.ButtonType

/**
 * The navigation manager defaults to the LoginNavigationManager object but is a constructor
 * parameter, so another instance can be supplied.
 */
class LoginResultViewModel(
    private val loginNavigationManager: LoginNavigationManager = LoginNavigationManager
) : ResultViewModel<ViewResult.Login>() {

    /**
     * Each variant leads to exactly one setState call. Variants that share a layout differ only in
     * header, button label and icon.
     */
    override fun initState(result: ViewResult.Login) {
        when (result) {
            is ViewResult.Login.AlreadyLogin,
            is ViewResult.Login.GuestTakeover -> {
                // AlreadyLogin and GuestTakeover get the same warning screen with the Mega header
                // and a confirm button. What separates them is only the MegaException code chosen
                // in processPosClick.
                setState(
                    ResultScreenState(
                        viewResult = result,
                        resultViewState = ResultViewState.OneMessage(
                            headerType = HeaderType.LoginHeaderType.Mega(false),
                            message = result.msg,
                            buttonPos = Button(
                                StringValue.StringResource(R.string.common_confirm_btn),
                                type = ButtonType.Normal
                            ) {
                                submitAction(ResultAction.OnPosAction)
                            },
                            iconRes = R.drawable.ic_warnning
                        )
                    )
                )
            }
            is ViewResult.Login.BackError -> {
                // BackError and Error build identical screens: an empty header, a back button and
                // the warning icon. Both also navigate one step back on confirm.
                setState(
                    ResultScreenState(
                        viewResult = result,
                        resultViewState = ResultViewState.OneMessage(
                            headerType = HeaderType.Empty,
                            message = result.msg,
                            buttonPos = Button(
                                StringValue.StringResource(R.string.common_back_btn),
                                type = ButtonType.Normal
                            ) {
                                submitAction(ResultAction.OnPosAction)
                            },
                            iconRes = R.drawable.ic_warnning
                        )
                    )
                )
            }
            is ViewResult.Login.ResetSuccess -> {
                // Reset success uses the reset-password header and its own button label, and
                // unlike the other one-message screens it passes no icon.
                setState(
                    ResultScreenState(
                        viewResult = result,
                        resultViewState = ResultViewState.OneMessage(
                            headerType = HeaderType.LoginHeaderType.ResetPassword(false),
                            message = result.msg,
                            buttonPos = Button(
                                StringValue.StringResource(R.string.reset_password_send_success_btn),
                                type = ButtonType.Normal
                            ) { submitAction(ResultAction.OnPosAction) },
                        )
                    )
                )
            }
            is ViewResult.Login.RegisterSuccess -> {
                // Registration success has no button. The CountDownInText layout counts down from
                // 3, and its countDownAction submits the same OnPosAction that the other screens'
                // buttons submit.
                setState(
                    ResultScreenState(
                        viewResult = result,
                        resultViewState = ResultViewState.CountDownInText(
                            headerType = HeaderType.LoginHeaderType.Register(false),
                            message = result.msg,
                            countDownText = StringValue.StringResource(R.string.common_count_down_back_game_text),
                            countDownAction = { submitAction(ResultAction.OnPosAction) },
                            countDown = 3
                        )
                    )
                )
            }
            is ViewResult.Login.Error -> {
                // Same layout as the BackError branch. The two variants stay separate types, but
                // nothing in this class treats them differently.
                setState(
                    ResultScreenState(
                        viewResult = result,
                        resultViewState = ResultViewState.OneMessage(
                            headerType = HeaderType.Empty,
                            message = result.msg,
                            buttonPos = Button(
                                StringValue.StringResource(R.string.common_back_btn),
                                type = ButtonType.Normal
                            ) {
                                submitAction(ResultAction.OnPosAction)
                            },
                            iconRes = R.drawable.ic_warnning
                        )
                    )
                )
            }
        }
    }

    /**
     * Every variant has an empty branch, so a negative click changes nothing. None of the screens
     * built in initState supplies a negative button.
     */
    override fun processNegClick(viewResult: ViewResult.Login) {
        when (viewResult) {
            is ViewResult.Login.GuestTakeover,
            is ViewResult.Login.AlreadyLogin,
            is ViewResult.Login.RegisterSuccess,
            is ViewResult.Login.ResetSuccess,
            is ViewResult.Login.Error,
            is ViewResult.Login.BackError -> {

            }
        }
    }

    /**
     * Maps the confirm or countdown action of each variant to one navigation call. Exactly one
     * navigate happens per variant.
     */
    override fun processPosClick(viewResult: ViewResult.Login) {
        when (viewResult) {
            is ViewResult.Login.BackError -> {
                // The back direction pops one step in the login navigation, returning to the
                // screen that produced the error.
                loginNavigationManager.navigate(
                    LoginNavigationDirections.back
                )
            }
            is ViewResult.Login.Error -> {
                loginNavigationManager.navigate(
                    LoginNavigationDirections.back
                )
            }
            is ViewResult.Login.RegisterSuccess -> {
                // Registration success leaves the login flow by delivering a Register landing
                // action to the Unity side as a result.
                loginNavigationManager.navigate(
                    LoginNavigationDirections.Unity.result(
                        UnityResult.OnUnityActivityActionResult(
                            action = UnityActivityAction.OnLandingLoginResultAction(LandingAction.Register)
                        )
                    )
                )
            }
            is ViewResult.Login.ResetSuccess -> {
                // Reset success returns to the Mega screen through backToMega rather than a single
                // back step.
                loginNavigationManager.navigate(LoginNavigationDirections.backToMega)
            }
            is ViewResult.Login.AlreadyLogin -> {
                // AlreadyLogin and GuestTakeover both finish through the Unity exception-finish
                // action. Only the MegaException code passed in differs between them.
                loginNavigationManager.navigate(
                    LoginNavigationDirections.Unity.result(
                        UnityResult.OnUnityActivityActionResult(
                            action = UnityActivityAction.OnHornyExceptionErrorFinishAction(MegaException(1011))
                        )
                    )
                )
            }
            is ViewResult.Login.GuestTakeover -> {
                loginNavigationManager.navigate(
                    LoginNavigationDirections.Unity.result(
                        UnityResult.OnUnityActivityActionResult(
                            action = UnityActivityAction.OnHornyExceptionErrorFinishAction(MegaException(1012))
                        )
                    )
                )
            }
        }
    }
}
