package com.pribenia.sdk.presentation.util.binding

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.domain.usecases.member.GetMemberStatusUseCase
import com.pribenia.sdk.exception.MegaException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * Binding list screen shared by the member centre and the binding prompt. Subclasses decide where
 * each action leads and how a status error exits.
 */
abstract class BindingAccountViewModel : ViewModel() {

    private val getMemberStatusUseCase by lazy { GetMemberStatusUseCase() }
    private val getLoginResultUseCase by lazy { GetLoginResultUseCase() }

    // UI state
    var state by mutableStateOf(BindingAccountViewState())
        private set

    private val _actions = MutableSharedFlow<BindingAccountViewAction>()

    init {
        viewModelScope.launch {
            _actions.collect { action -> handleAction(action) }
        }
    }

    abstract fun handleAction(action: BindingAccountViewAction)

    abstract fun onExitError(exception: MegaException)

    /**
     * Reads the member status and the providers the stored login is bound to.
     */
    fun initStatus(isTakeover: Boolean) {
        try {
            val memberStatus = getMemberStatusUseCase.execute(isTakeover)
            val bindingOAuths = getLoginResultUseCase.execute()?.authBindInfo.orEmpty().filter { it.is_bind == 1 }
            state = state.copy(bindingOAuths = bindingOAuths, memberStatus = memberStatus)
        } catch (e: MegaException) {
            onExitError(e)
        }
    }

    internal fun submitAction(action: BindingAccountViewAction) {
        viewModelScope.launch {
            _actions.emit(action)
        }
    }
}
