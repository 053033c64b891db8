/*
 * Turns each member-flow ViewResult into a result screen and maps that screen's clicks to
 * navigation. initState picks a layout for each result subtype: countdown text, one message with
 * one button, or two buttons. It stores that layout with setState together with the result, and
 * wires each button or countdown callback to submit OnPosAction or OnNegAction. processPosClick
 * and processNegClick take the stored result and call navigationManager.navigate with a target
 * chosen by subtype, some of which hand a UnityResult back to the Unity side. The click callbacks
 * only exist after initState has built the state.
 */
package com.pribenia.sdk.presentation.member.result

import com.pribenia.sdk.R
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections
import com.pribenia.sdk.presentation.member.navi.MemberNavigationManager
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
 * The navigator defaults to the MemberNavigationManager object, and every navigation in this class
 * goes through it, so passing another instance redirects all of them at once.
 */
internal class MemberResultViewModel(
    private val navigationManager: MemberNavigationManager = MemberNavigationManager
) : ResultViewModel<ViewResult.Member>() {

    /**
     * Each branch builds a new ResultScreenState that keeps the original result, so later click
     * handling can read which subtype, message or exception produced the screen.
     */
    override fun initState(result: ViewResult.Member) {
        // There is no else branch, so a new Member subtype gets no screen until a branch is added
        // here; the same holds for both click handlers below.
        when (result) {
            is ViewResult.Member.BindingSuccess -> {
                // This screen has no button: when the countdown's action fires, it submits the
                // positive action, so the screen moves on the same way a confirm click would. The
                // trailing positional 3 is passed straight to CountDownInText.
                setState(
                    ResultScreenState(
                        viewResult = result,
                        resultViewState = ResultViewState.CountDownInText(
                            headerType = HeaderType.MemberHeaderType.Binding(
                                showBack = false,
                            ),
                            message = result.msg,
                            countDownText = StringValue.StringResource(R.string.common_count_down_back_game_text),
                            countDownAction = {
                                submitAction(ResultAction.OnPosAction)
                            },
                            3,
                        )
                    )
                )
            }

            is ViewResult.Member.ChangeSuccess -> {
                // Shows a single Normal-styled confirm button with the check icon; processPosClick
                // sends ChangeSuccess to backBinding.
                setState(
                    ResultScreenState(
                        viewResult = result,
                        resultViewState = ResultViewState.OneMessage(
                            headerType = HeaderType.MemberHeaderType.Change(false),
                            message = result.msg,
                            buttonPos = Button(
                                text = StringValue.StringResource(R.string.common_confirm_btn),
                                type = ButtonType.Normal,
                                onClick = {
                                    submitAction(ResultAction.OnPosAction)
                                }
                            ),
                            iconRes = R.drawable.ic_checked
                        )
                    )
                )
            }

            is ViewResult.Member.ReportSuccess -> {
                // This is the only layout with two buttons, so it is the only screen that can
                // submit OnNegAction. processPosClick sends ReportSuccess to exit, while
                // processNegClick sends it to root.
                setState(
                    ResultScreenState(
                        viewResult = result,
                        resultViewState = ResultViewState.TwoButton(
                            headerType = HeaderType.Empty,
                            message = result.msg,
                            buttonPos = Button(
                                text = StringValue.StringResource(R.string.binding_back_btn),
                                type = ButtonType.Normal,
                                onClick = {
                                    submitAction(ResultAction.OnPosAction)
                                }
                            ),
                            buttonNeg = Button(
                                text = StringValue.StringResource(R.string.member_title_text),
                                type = ButtonType.Neg,
                                onClick = {
                                    submitAction(ResultAction.OnNegAction)
                                }
                            ),
                            iconRes = R.drawable.ic_checked

                        )
                    )
                )
            }

            is ViewResult.Member.BindingFail -> {
                // A binding failure keeps the binding header with its back arrow hidden and offers
                // one Neg-styled back button with the warning icon; its positive action goes back.
                setState(
                    ResultScreenState(
                        viewResult = result,
                        resultViewState = ResultViewState.OneMessage(
                            headerType = HeaderType.MemberHeaderType.Binding(
                                showBack = false,
                            ),
                            message = result.msg,
                            buttonPos = Button(
                                text = StringValue.StringResource(R.string.common_back_btn),
                                type = ButtonType.Neg,
                                onClick = {
                                    submitAction(ResultAction.OnPosAction)
                                }
                            ),
                            iconRes = R.drawable.ic_warnning
                        )
                    )
                )
            }

            is ViewResult.Member.BackError -> {
                // Unlike the other branches, the header comes from the result itself, so whoever
                // creates the BackError decides which header the screen shows.
                setState(
                    ResultScreenState(
                        viewResult = result,
                        resultViewState = ResultViewState.OneMessage(
                            headerType = result.headerType,
                            message = result.msg,
                            buttonPos = Button(
                                text = StringValue.StringResource(R.string.common_back_btn),
                                type = ButtonType.Neg,
                                onClick = {
                                    submitAction(ResultAction.OnPosAction)
                                }
                            ),
                            iconRes = R.drawable.ic_warnning
                        )
                    )
                )
            }

            is ViewResult.Member.ExitError -> {
                // The button's label depends on the exception code, but its click does the same
                // thing in both cases.
                setState(
                    ResultScreenState(
                        viewResult = result,
                        resultViewState = ResultViewState.OneMessage(
                            headerType = HeaderType.MemberHeaderType.Binding(
                                showBack = false,
                            ),
                            message = result.msg,
                            buttonPos = Button(
                                text = when (result.megaException.code) {
                                    // Example: an exception with code 1019 labels the button with
                                    // common_back_btn.
                                    1019 -> {
                                        StringValue.StringResource(R.string.common_back_btn)
                                    }
                                    else -> {
                                        // Any other code, for example 500, labels it
                                        // common_cancel_btn; the click still submits the positive
                                        // action, and processPosClick forwards megaException to
                                        // Unity.
                                        StringValue.StringResource(R.string.common_cancel_btn)
                                    }
                                },
                                type = ButtonType.Neg,
                                onClick = {
                                    submitAction(ResultAction.OnPosAction)
                                }
                            ),
                            iconRes = R.drawable.ic_warnning
                        )
                    )
                )
            }
        }
    }

    /**
     * Only BindingSuccess and ReportSuccess react to the negative action; the other four subtypes
     * ignore it, and their screens build no negative button anyway.
     */
    override fun processNegClick(viewResult: ViewResult.Member) {
        when (viewResult) {
            is ViewResult.Member.BackError -> Unit
            is ViewResult.Member.BindingFail -> Unit
            is ViewResult.Member.ExitError -> Unit

            is ViewResult.Member.ChangeSuccess -> Unit

            is ViewResult.Member.BindingSuccess -> {
                // This is the same navigation as the positive branch, so BindingSuccess ends in a
                // login-success result for Unity whichever action arrives.
                navigationManager.navigate(
                    MemberNavigationDirections.Unity.result(
                        UnityResult.OnUnityActivityActionResult(UnityActivityAction.OnLoginSuccessAction)
                    )
                )
            }

            is ViewResult.Member.ReportSuccess -> navigationManager.navigate(MemberNavigationDirections.root)
        }
    }

    /**
     * Maps the positive action of each stored result to a navigation target; unlike
     * processNegClick, every subtype navigates somewhere here.
     */
    override fun processPosClick(viewResult: ViewResult.Member) {
        when (viewResult) {
            is ViewResult.Member.BindingFail,
            is ViewResult.Member.BackError -> {
                // Both failure types share this branch and just go back one step.
                navigationManager.navigate(MemberNavigationDirections.back)
            }

            is ViewResult.Member.ChangeSuccess -> {
                // A successful change returns to the binding screen through backBinding instead of
                // a plain back.
                navigationManager.navigate(MemberNavigationDirections.backBinding)
            }

            is ViewResult.Member.ExitError -> {
                // The exception carried by the result is wrapped in the finish action, so the
                // Unity side receives the same megaException that chose the button label.
                navigationManager.navigate(
                    MemberNavigationDirections.Unity.result(
                        UnityResult.OnUnityActivityActionResult(
                            UnityActivityAction.OnHornyExceptionErrorFinishAction(
                                viewResult.megaException
                            )
                        )
                    )
                )
            }

            is ViewResult.Member.BindingSuccess -> {
                // This matches the negative branch, so a login-success result is sent for either
                // action on this screen.
                navigationManager.navigate(
                    MemberNavigationDirections.Unity.result(
                        UnityResult.OnUnityActivityActionResult(UnityActivityAction.OnLoginSuccessAction)
                    )
                )
            }

            is ViewResult.Member.ReportSuccess -> navigationManager.navigate(MemberNavigationDirections.exit)
        }
    }
}
