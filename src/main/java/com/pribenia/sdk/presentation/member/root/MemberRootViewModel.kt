/*
 * Runs the member root screen: it keeps Compose-observable state built from the member status
 * lookup and turns user actions into navigation. UI events pass through submitAction into a shared
 * flow. A coroutine started in init collects that flow and handles each action in viewModelScope,
 * in the order the actions were emitted. Until initState succeeds, the state keeps its default
 * Guest status.
 */
package com.pribenia.sdk.presentation.member.root

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pribenia.sdk.domain.usecases.member.GetMemberStatusUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.member.MemberViewModelUtils
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections
import com.pribenia.sdk.presentation.unity.UnityActivityAction
import com.pribenia.sdk.presentation.unity.UnityResult
import com.pribenia.sdk.presentation.util.MemberMethod
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class MemberRootViewModel : ViewModel(), MemberViewModelUtils {
    private val getMemberStatusUseCase by lazy {
        GetMemberStatusUseCase()
    }

    /**
     * Compose snapshot state, so composables that read state recompose whenever setState swaps in
     * a new value.
     */
    private val stateHolder = mutableStateOf(MemberRootViewState())

    /**
     * Has no replay or buffer, so emit suspends until the collector takes the action, and any
     * action emitted with no collector is lost.
     */
    private val _actions = MutableSharedFlow<MemberRootViewAction>()

    private fun setState(state: MemberRootViewState) {
        stateHolder.value = state
    }

    val state: MemberRootViewState
        get() = stateHolder.value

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


    private fun handleAction(action: MemberRootViewAction) {
        when (action) {
            // Going back always reports OnLoginSuccessAction as the Unity result.
            MemberRootViewAction.OnBackClick -> backToGame()
            is MemberRootViewAction.OnMemberClick -> when (action.method) {
                // Each of these four MemberMethod values opens its own member destination through
                // navigationManager().
                MemberMethod.BINDING_ACCOUNT -> navigationManager().navigate(
                    MemberNavigationDirections.binding
                )

                MemberMethod.SERVICE -> navigationManager().navigate(
                    MemberNavigationDirections.report
                )

                MemberMethod.DELETE_ACCOUNT -> navigationManager().navigate(
                    MemberNavigationDirections.delete
                )

                MemberMethod.PRIVACY -> navigationManager().navigate(
                    MemberNavigationDirections.privacy
                )
            }
        }
    }

    private fun backToGame() {
        navigationManager().navigate(
            MemberNavigationDirections.Unity.result(
                data = UnityResult.OnUnityActivityActionResult(
                    action = UnityActivityAction.OnLoginSuccessAction
                )
            )
        )
    }


    /**
     * Launching a coroutine keeps the caller from blocking while emit waits for the collector.
     */
    internal fun submitAction(action: MemberRootViewAction) {
        viewModelScope.launch {
            _actions.emit(action)
        }
    }

    /**
     *  Initializes the root state from the current member status.
     *
     * @param isTakeOver Boolean passed to the member status lookup
     */
    fun initState(isTakeOver: Boolean) {
        // Runs the lookup on the calling thread. On MegaException the state keeps its previous
        // value and performExitError is called, while other exceptions propagate.
        try {
            val status = getMemberStatusUseCase.execute(isTakeOver)
            setState(MemberRootViewState(status = status))

        } catch (error: MegaException) {
            performExitError(exception = error)
        }
    }
}
