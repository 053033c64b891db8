/*
 * Drives a service report form: callers push ServiceReportAction values through submitAction into
 * a shared flow, and one collector started at construction applies them to the state in arrival
 * order. Update merges only non-null fields, while ImagePicked and RemoveAttachment keep
 * attachments and extensions aligned by index. ReportClick sends the current state through the use
 * case and routes loading, failure and success results to hooks that subclasses implement.
 */
package com.pribenia.sdk.presentation.util.report

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.home.CreateServiceReportUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.TokenType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

abstract class ServiceReportViewModel(
    private val createServiceReportUseCase: CreateServiceReportUseCase = CreateServiceReportUseCase()
) : ViewModel() {

    /**
     * No replay buffer, so an action is only received while the collector launched from init is
     * subscribed.
     */
    private val _intents = MutableSharedFlow<ServiceReportAction>()
    /**
     * Compose snapshot state, so composition reading state recomposes whenever setState replaces
     * the whole value.
     */
    private val _state = mutableStateOf(ServiceReportViewState())

    val state
        get() = _state.value

    init {
        processIntents()
    }

    private fun processIntents() {
        viewModelScope.launch {
            // handleAction never suspends, so each action finishes before the next is taken; a
            // report runs in its own coroutine and does not hold up later actions.
            _intents.collect {
                handleAction(it)
            }
        }
    }

    internal fun submitAction(action: ServiceReportAction) {
        // emit can suspend until the collector takes the value, so it runs in a coroutine instead
        // of making the caller suspend.
        viewModelScope.launch {
            _intents.emit(action)
        }
    }

    private fun setState(newState: ServiceReportViewState) {
        _state.value = newState
    }

    private fun handleAction(action: ServiceReportAction) {
        when (action) {
            is ServiceReportAction.Update -> {
                // A null field in Update means keep the current value, so one action can change a
                // single field but can never clear a field to null.
                setState(
                    state.copy(
                        email = action.email ?: state.email,
                        attachments = action.attachments ?: state.attachments,
                        extensions = action.extensions ?: state.extensions,
                        uid = action.uid ?: state.uid,
                        server = action.server ?: state.server,
                        name = action.name ?: state.name,
                        description = action.description ?: state.description,
                        selectedIssueType = action.selectedIssueType
                            ?: state.selectedIssueType,
                        isIssueTypeDialogOpen = action.isIssueTypeDialogOpen
                            ?: state.isIssueTypeDialogOpen
                    )
                )
            }

            is ServiceReportAction.ImagePicked -> {
                val currentAttachments = state.attachments.toMutableList()
                val currentExtensions = state.extensions.toMutableList()
                // Pad both lists with empty slots so the picked index exists
                while (currentAttachments.size <= action.index) {
                    currentAttachments.add("")
                }
                while (currentExtensions.size <= action.index) {
                    currentExtensions.add("")
                }
                // Example: with two attachments and index 4, both lists grow to five entries with
                // empty strings at 2 and 3, then slot 4 gets the picked image and its extension.
                currentAttachments[action.index] = action.base64
                currentExtensions[action.index] = action.extension
                setState(state.copy(attachments = currentAttachments, extensions = currentExtensions))
            }

            is ServiceReportAction.RemoveAttachment -> {
                val currentAttachments = state.attachments.toMutableList()
                val currentExtensions = state.extensions.toMutableList()
                // The slot is blanked, not deleted, so later indices keep their positions; an
                // index outside a list leaves that list unchanged.
                if (action.index in currentAttachments.indices) {
                    currentAttachments[action.index] = ""
                }
                if (action.index in currentExtensions.indices) {
                    currentExtensions[action.index] = ""
                }
                setState(state.copy(attachments = currentAttachments, extensions = currentExtensions))
            }

            is ServiceReportAction.ReportClick -> {
                performReport(action.tokenType, action.token)
            }

            ServiceReportAction.BackAction -> back()
        }
    }

    private fun performReport(tokenType: TokenType, token: String) {
        viewModelScope.launch {
            // The request reads state when the coroutine runs; empty padding and removed slots are
            // filtered out of both lists before sending.
            createServiceReportUseCase.execute(
                tokenType = tokenType,
                token = token,
                email = state.email,
                gameName = state.name,
                gameServer = state.server,
                gameUid = state.uid,
                description = state.description,
                type = state.selectedIssueType.id,
                attachments = state.attachments.filter { it.isNotEmpty() },
                extensions = state.extensions.filter { it.isNotEmpty() }
            ).collect { result ->
                when (result) {
                    is Result.Error -> handleReportFailure(result.exception)
                    is Result.Loading -> onLoading()
                    is Result.Success -> handleReportSuccess(result.data)
                }
            }
        }
    }

    /**
     * Called for each Loading result the use case flow emits.
     */
    abstract fun onLoading()

    /**
     * An override that skips super must dismiss loading itself.
     */
    open fun handleReportFailure(error: MegaException) {
        dismissLoading()
    }

    open fun handleReportSuccess(data: String) {
        dismissLoading()
    }

    abstract fun dismissLoading()

    abstract fun back()
}
