/*
 * Runs a three-page account deactivation flow for a Compose screen. The UI calls submitAction,
 * which emits onto a shared flow. The collector started in init passes each action to
 * handleAction, which moves the page or navigates. The state is backed by mutableStateOf, so
 * Compose readers recompose when the page changes. StartDeactivateAction runs the use case and
 * moves to Step3 on success or back to Step1 on error.
 */
package com.pribenia.sdk.presentation.member.delete

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pribenia.sdk.domain.usecases.member.DeactivateUseCase
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.member.MemberViewModelUtils
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections
import com.pribenia.sdk.presentation.unity.UnityActivityAction
import com.pribenia.sdk.presentation.unity.UnityResult
import com.pribenia.sdk.ui.composeable.until.component.HeaderType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class MemberDeactivateViewModel : ViewModel(), MemberViewModelUtils {

    /**
     * This flow has no replay, so an action emitted while nothing collects is dropped. The
     * collector launched in init is its only subscriber.
     */
    private val _actions = MutableSharedFlow<MemberDeleteViewAction>()
    /**
     * This launches a coroutine because emit suspends until the collector has taken the action.
     */
    internal fun submitAction(action: MemberDeleteViewAction) {
        viewModelScope.launch {
            _actions.emit(action)
        }
    }

    /** State **/
    private val stateHolder = mutableStateOf(MemberDeleteViewState())
    /**
     * The setter is private so that only this view model can change the page. Every write goes
     * through stateHolder so Compose observes it.
     */
    var state: MemberDeleteViewState
        get() = stateHolder.value
        private set(value) {
            stateHolder.value = value
        }

    /** UseCase **/
    private val deactivateUseCase by lazy { DeactivateUseCase() }

    init {
        collectActions()
    }

    private fun collectActions() {
        viewModelScope.launch {
            _actions.collect { action ->
                handleAction(action)
            }
        }
    }

    /**
     * Each action is handled on the collector's coroutine. The deactivation call runs in its own
     * launched coroutine, so it does not block later actions.
     */
    private fun handleAction(action: MemberDeleteViewAction) {
        when (action) {
            MemberDeleteViewAction.GoToStep2 -> state = state.copy(page = MemberDeleteViewPage.Step2)
            MemberDeleteViewAction.OnBackClick -> navigationManager().navigate(MemberNavigationDirections.back)
            MemberDeleteViewAction.StartDeactivateAction -> startDeactivateAccount()
            // This navigates to a Unity result that carries an exception built with the code 1013.
            MemberDeleteViewAction.OnDeactivateFinishClick -> navigationManager().navigate(
                MemberNavigationDirections.Unity.result(
                    UnityResult.OnUnityActivityActionResult(
                        UnityActivityAction.OnHornyExceptionErrorFinishAction(
                            MegaException(
                                1013
                            )
                        )
                    )
                )
            )
        }
    }

    private fun startDeactivateAccount() {
        viewModelScope.launch {
            // Each emission from the use case is handled in order, so one run can pass through
            // Loading before Success or Error.
            deactivateUseCase.execute().collect { result: Result<String> ->
                when (result) {
                    is Result.Error -> {
                        // The page returns to Step1 before the error is shown, so the user can
                        // start again.
                        state = state.copy(page = MemberDeleteViewPage.Step1)
                        performBackError(
                            result.exception,
                            HeaderType.MemberHeaderType.Delete(false)
                        )
                    }

                    Result.Loading -> loading()
                    is Result.Success -> {
                        // The loading indicator is hidden before the page switches to the finished
                        // step.
                        hideLoading()
                        state = state.copy(page = MemberDeleteViewPage.Step3)
                    }
                }
            }
        }
    }

    /**
     * This replaces the whole state with defaults, which puts the page back on Step1.
     */
    fun resetState() {
        state = MemberDeleteViewState()
    }

}
