/*
 * Drives a registration screen: submitAction posts RegisterAction values into a shared flow, a
 * coroutine started in init collects them, and handleAction either starts registration or calls
 * onBack. Registration runs the register-and-bind use case and passes its Result stream to the
 * subclass's loading and outcome hooks.
 */
package com.pribenia.sdk.presentation.util.register

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.login.RegisterAndBindGameIdUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.TokenType
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

abstract class BaseRegisterViewModel : ViewModel() {

    /**
     * Built on the first registration, not when the view model is created.
     */
    private val registerAndBindUseCase by lazy { RegisterAndBindGameIdUseCase() }

    private val _state = mutableStateOf(RegisterViewState())

    private val _actions = MutableSharedFlow<RegisterAction>()

    /**
     * Backed by Compose snapshot state, so composables that read it see each replacement.
     */
    val state: RegisterViewState
        get() = _state.value

    init {
        collectActions()
    }

    private fun setState(state: RegisterViewState) {
        _state.value = state
    }

    private fun collectActions() {
        viewModelScope.launch {
            _actions.collect { action ->
                handleAction(action)
            }
        }
    }

    private fun handleAction(action: RegisterAction) {
        // A new RegisterAction subtype needs a branch here, because this when over the sealed
        // class must be exhaustive.
        when (action) {
            is RegisterAction.OnConfirmAction -> performRegister(action.account, action.password,action.token, action.tokenType)
            RegisterAction.OnBackAction -> onBack()
        }
    }

    internal fun submitAction(action: RegisterAction) {
        // Emitting inside a coroutine lets non-suspending UI code post actions.
        viewModelScope.launch {
            _actions.emit(action)
        }
    }


    /**
     * Each call launches its own collection, so two confirms run two registrations side by side.
     * The OAuth type is always MEGA here.
     */
    open fun performRegister(account: String, password: String,token:String,tokenType: TokenType) {
        viewModelScope.launch {
            registerAndBindUseCase.execute(account, password, token, tokenType, OAuthType.MEGA)
                .collect { result ->
                    when (result) {
                        is Result.Error -> {
                            // Loading is hidden before either outcome callback, so those handlers
                            // see the indicator already gone.
                            hideLoading()
                            onRegisterError(result.exception)
                        }

                        Result.Loading -> loading()
                        is Result.Success -> {
                            hideLoading()
                            onRegisterSuccess()
                        }
                    }
                }
        }

    }

    abstract fun loading()

    abstract fun hideLoading()

    abstract fun onRegisterSuccess()

    abstract fun onRegisterError(exception: MegaException)

    abstract fun onBack()

}
