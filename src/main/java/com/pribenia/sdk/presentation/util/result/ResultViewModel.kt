package com.pribenia.sdk.presentation.util.result

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * ResultViewModel is a view model abstract class designed for displaying result screens.
 *
 * This class provides functionality, to handle positive and negative responses.
 *
 */
abstract class ResultViewModel<T : ViewResult> : ViewModel() {

    /**
     *
     * For an updated state, you must use appropriate method
     *
     * @see initState
     */
    var state by mutableStateOf<ResultScreenState<T>?>(null)
        /**
         * Only subclasses can assign the state; views can only read it.
         */
        protected set

    @JvmName("updateState")
    protected fun setState(newState: ResultScreenState<T>?) {
        state = newState
    }

    /**
     * With no replay, actions emitted while nothing is collecting are lost rather than queued.
     */
    private val _actions = MutableSharedFlow<ResultAction>()

    init {
        collectActions()
    }

    private fun collectActions() {
        viewModelScope.launch {
            _actions.collect(::handleAction)
        }
    }

    /**
     * Sets up the state for the given result.
     */
    abstract fun initState(result: T)

    abstract fun processPosClick(viewResult: T)

    abstract fun processNegClick(viewResult: T)

    /**
     * Handling is asynchronous, so an action uses whatever state is current when it is collected,
     * not when it was submitted.
     */
    internal fun submitAction(action: ResultAction) {
        viewModelScope.launch {
            _actions.emit(action)
        }
    }

    private fun handleAction(action: ResultAction) {
        // Until a state is set, actions are dropped silently.
        state?.let { screenState ->
            when (action) {
                ResultAction.OnNegAction -> processNegClick(screenState.viewResult)
                ResultAction.OnPosAction -> processPosClick(screenState.viewResult)
            }
        }
    }
}
