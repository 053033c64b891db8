/*
 * Turns a yes or no answer into either navigation to the binding screen or an error result sent
 * back to the Unity side. Answers posted through submitAction(BindingRootViewAction) go into a
 * shared flow, which the collector started in init handles one at a time on viewModelScope. The
 * yes path depends on the takeover flag set by setupTakeOver and on whether the login result
 * exists and is a guest. The no path checks only whether a login result exists. Errors travel as a
 * MegaException wrapped in a Unity result navigation.
 */
package com.pribenia.sdk.presentation.binding.root

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.domain.usecases.member.GetMemberStatusUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.binding.BindingViewModelUtils
import com.pribenia.sdk.presentation.binding.navi.BindingNavigationManager
import com.pribenia.sdk.presentation.login.navi.BindingNavigationDirections
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections
import com.pribenia.sdk.presentation.unity.UnityActivityAction
import com.pribenia.sdk.presentation.unity.UnityResult
import com.orhanobut.logger.Logger

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow

class BindingRootViewModel : ViewModel(), BindingViewModelUtils {

    /**
     * Read only by performYesAction and false until setupTakeOver runs, so set it before a yes
     * answer is submitted.
     */
    private var isTakeover: Boolean = false
    private val navigationManager = BindingNavigationManager
    private val getLoginResultUseCase = GetLoginResultUseCase()
    /**
     * Created on the first initState call.
     */
    private val getMemberStatusUseCase by lazy { GetMemberStatusUseCase() }
    /**
     * Has no replay buffer, so only active collectors see an action; emit suspends until the init
     * collector has taken it.
     */
    private val _actions = MutableSharedFlow<BindingRootViewAction>()

    /**
     * The collector must be running before any submitAction call, or emitted actions reach no one.
     */
    init {
        collectActions()
    }

    fun setupTakeOver(isTakeover: Boolean) {
        Logger.e("setupTakeover $isTakeover")
        this.isTakeover = isTakeover
    }

    private fun collectActions() {
        viewModelScope.launch {
            _actions.collect {
                handleAction(it)
            }
        }
    }

    private fun handleAction(action: BindingRootViewAction) {
        when (action) {
            is BindingRootViewAction.OnNo -> this.performNoAction()
            is BindingRootViewAction.OnYes -> this.performYesAction()
        }
    }

    /**
     * A private overload, picked by parameter type, that reports a UnityActivityAction back
     * through Unity navigation.
     */
    private fun submitAction(action: UnityActivityAction) {
        viewModelScope.launch {
            navigationManager.navigate(
                BindingNavigationDirections.Unity.result(
                    UnityResult.OnUnityActivityActionResult(action)
                )
            )
        }
    }

    /**
     * Outcomes: with no login result, takeover goes to binding and no takeover fails with code
     * 1004; a non-guest fails with code 1006; a guest with takeover fails with code 1004, and a
     * guest without takeover goes to binding.
     */
    private fun performYesAction() {
        val loginResult = getLoginResultUseCase.execute()

        if (loginResult == null) {
            when (isTakeover) {
                true -> goBinding()
                false -> onErrorFinishAction(MegaException(1004))
            }
            return
        }

        if (!loginResult.isGuestUser()) {
            onErrorFinishAction(MegaException(1006))
            return
        }

        if (loginResult.isGuestUser()) {
            when (isTakeover) {
                true -> onErrorFinishAction(MegaException(1004))
                false -> goBinding()
            }
            return
        }

    }

    private fun goBinding() {
        navigationManager.navigate(BindingNavigationDirections.binding)
    }

    /**
     * Wraps the exception in an error-finish action and hands it to the private submitAction
     * overload.
     */
    private fun onErrorFinishAction(errorException: MegaException) {
        viewModelScope.launch {
            submitAction(
                UnityActivityAction.OnHornyExceptionErrorFinishAction(
                    errorException
                )
            )
        }
    }

    /**
     * With no login result it finishes with code 302; otherwise it finishes with code 1005,
     * whatever the takeover flag.
     */
    private fun performNoAction() {
        viewModelScope.launch {
            val loginResult = getLoginResultUseCase.execute()

            if (loginResult == null) {
                submitAction(
                    UnityActivityAction.OnHornyExceptionErrorFinishAction(
                        MegaException(302)
                    )
                )
                return@launch
            }

            submitAction(
                UnityActivityAction.OnHornyExceptionErrorFinishAction(
                    MegaException(1005)
                )
            )
        }
    }

    private fun backToGame() {
        navigationManager().navigate(
            MemberNavigationDirections.Unity.result(
                UnityResult.OnUnityActivityActionResult(UnityActivityAction.OnLoginSuccessAction)
            )
        )
    }

    /**
     * The entry point for the view, which emits into the flow so the answer is handled by the
     * collector rather than inline.
     */
    internal fun submitAction(action: BindingRootViewAction) {
        viewModelScope.launch {
            _actions.emit(action)
        }
    }

    /**
     * Only a MegaException from the status check is caught and passed to performExitError; any
     * other exception propagates to the caller.
     */
    fun initState(isTakeOver: Boolean) {
        try {
            getMemberStatusUseCase.execute(isTakeOver)
        } catch (e: MegaException) {
            performExitError(e)
        }
    }
}
