/*
 * Turns a binding outcome into the state of a result screen and maps that screen's buttons to
 * navigation. initState picks a layout for each of the four Binding results. The three error
 * results get a single-message screen with a warning icon and one negative-styled button. Success
 * gets a countdown text instead. Every one of these wires its action to ResultAction.OnPosAction,
 * so processPosClick decides where each result leads. processNegClick only acts for
 * BindingSuccess. By default the constructor uses the BindingNavigationManager object, but another
 * manager can be passed in.
 */
package com.pribenia.sdk.presentation.binding.result

import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.binding.navi.BindingNavigationManager
import com.pribenia.sdk.presentation.login.navi.BindingNavigationDirections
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

class BindingResultViewModel(
    private val navigationManager: BindingNavigationManager = BindingNavigationManager
) : ResultViewModel<ViewResult.Binding>() {
    override fun initState(result: ViewResult.Binding) {
        when (result) {
            is ViewResult.Binding.ExitError -> {
                val newState = ResultViewState.OneMessage(
                    headerType = HeaderType.MemberHeaderType.Binding(false),
                    message = result.msg, buttonPos = Button(
                        StringValue.StringResource(
                            if (result.megaException.code == 1019) {
                                // The label is the only thing the error code changes. Code 1019
                                // shows the back label and any other code shows cancel, and both
                                // labels submit OnPosAction.
                                R.string.common_back_btn
                            } else {
                                R.string.common_cancel_btn
                            }
                        ),
                        type = ButtonType.Neg
                    ) { submitAction(ResultAction.OnPosAction) },
                    iconRes = R.drawable.ic_warnning
                )
                // The original result is stored next to the view state, so the subtype stays
                // available when a button is handled.
                setState(ResultScreenState(result, resultViewState = newState))
            }

            is ViewResult.Binding.BindingFail -> {
                val newState = ResultViewState.OneMessage(
                    headerType = HeaderType.MemberHeaderType.Binding(false),
                    message = result.msg, buttonPos = Button(
                        StringValue.StringResource(R.string.common_back_btn),
                        type = ButtonType.Neg
                    ) { submitAction(ResultAction.OnPosAction) },
                    iconRes = R.drawable.ic_warnning
                )
                setState(ResultScreenState(result, resultViewState = newState))
            }

            is ViewResult.Binding.BackError -> {
                // BackError is the only result whose header comes from the result itself rather
                // than the fixed Binding(false) header.
                val newState = ResultViewState.OneMessage(
                    headerType = result.headerType,
                    message = result.msg, buttonPos = Button(
                        StringValue.StringResource(R.string.common_back_btn),
                        type = ButtonType.Neg
                    ) { submitAction(ResultAction.OnPosAction) },
                    iconRes = R.drawable.ic_warnning
                )
                setState(ResultScreenState(result, resultViewState = newState))
            }

            is ViewResult.Binding.BindingSuccess -> {
                // The positional lambda fires OnPosAction, just as the button does on the error
                // screens. So when the count of 3 runs out, the screen ends through
                // processPosClick's BindingSuccess branch.
                val newState = ResultViewState.CountDownInText(
                    headerType = HeaderType.MemberHeaderType.Binding(false),
                    message = result.msg, countDownText = StringValue.StringResource(R.string.common_count_down_back_game_text),
                    { submitAction(ResultAction.OnPosAction) },
                    countDown = 3
                )
                setState(ResultScreenState(result, resultViewState = newState))
            }
        }
    }

    override fun processPosClick(viewResult: ViewResult.Binding) {
        when (viewResult) {
            is ViewResult.Binding.ExitError -> {
                // ExitError leaves the binding flow and hands its exception to the Unity side.
                // BindingFail and BackError only pop one screen.
                navigationManager.navigate(
                    BindingNavigationDirections.Unity.result(
                        UnityResult.OnUnityActivityActionResult(
                            UnityActivityAction.OnHornyExceptionErrorFinishAction(
                                viewResult.megaException
                            )
                        )
                    )
                )
            }

            is ViewResult.Binding.BindingFail,
            is ViewResult.Binding.BackError -> {
                // Both results go back one step without reporting anything to Unity.
                navigationManager.navigate(BindingNavigationDirections.back)
            }

            is ViewResult.Binding.BindingSuccess -> {
                // Success is reported to Unity as a login success. processNegClick sends
                // BindingSuccess to the same destination.
                navigationManager.navigate(
                    BindingNavigationDirections.Unity.result(
                        UnityResult.OnUnityActivityActionResult(
                            UnityActivityAction.OnLoginSuccessAction
                        )
                    )
                )
            }
        }
    }

    /**
     * Only BindingSuccess has a negative action. It goes where processPosClick sends it, so either
     * path from the success screen has the same outcome.
     */
    override fun processNegClick(viewResult: ViewResult.Binding) {
        when (viewResult) {
            is ViewResult.Binding.BindingSuccess -> {
                navigationManager.navigate(
                    BindingNavigationDirections.Unity.result(
                        UnityResult.OnUnityActivityActionResult(
                            UnityActivityAction.OnLoginSuccessAction
                        )
                    )
                )
            }

            is ViewResult.Binding.BindingFail,
            is ViewResult.Binding.ExitError,
            is ViewResult.Binding.BackError -> {
                // No negative action for these results
            }
        }
    }
}
