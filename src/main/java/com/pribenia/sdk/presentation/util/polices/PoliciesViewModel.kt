/*
 * Keeps which policy the screen shows and turns UI actions into subclass callbacks: submitAction
 * emits into a shared flow that a coroutine started in init collects, and handleAction maps
 * OnBackClick to onBackClick.
 */
package com.pribenia.sdk.presentation.util.polices

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

abstract class PoliciesViewModel : ViewModel() {

    private val _state = mutableStateOf(PoliciesViewState())

    private val _actions = MutableSharedFlow<PoliciesAction>()

    val state: PoliciesViewState
        get() = _state.value

    init {
        // Started at construction so actions posted later have a collector, because the flow keeps
        // no replay and an emission with no subscriber is lost.
        collectActions()
    }

    private fun setState(state: PoliciesViewState) {
        _state.value = state
    }

    private fun collectActions() {
        viewModelScope.launch {
            _actions.collect { action ->
                handleAction(action)
            }
        }
    }

    private fun handleAction(action: PoliciesAction) {
        when (action) {
            is PoliciesAction.OnBackClick -> onBackClick()
        }
    }

    internal fun submitAction(action: PoliciesAction) {
        // Launched because emit can suspend, which lets non-suspending UI code post actions.
        viewModelScope.launch {
            _actions.emit(action)
        }
    }


    fun initState(result: PoliceType) {
        setState(state.copy(type = result))
    }


    abstract fun onBackClick()

}
