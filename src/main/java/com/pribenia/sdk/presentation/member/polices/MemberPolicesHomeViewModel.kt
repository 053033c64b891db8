/*
 * Turns policies home screen intents into navigation. The UI calls submitAction, which emits into
 * a shared flow, and a collector started in init consumes it. PRIVACY and TOS go to the policies
 * destination with the matching PoliceType, and BACK calls back().
 */
package com.pribenia.sdk.presentation.member.polices

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.pribenia.sdk.presentation.member.MemberViewModelUtils
import com.pribenia.sdk.presentation.member.navi.MemberNavigationDirections
import com.pribenia.sdk.presentation.util.polices.PoliceType

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class MemberPolicesHomeViewModel : ViewModel(), MemberViewModelUtils {

    /**
     * With no replay, an action emitted while no collector is active is dropped, which is why
     * collection starts in init.
     */
    private val _actions = MutableSharedFlow<MemberPolicesHomeAction>()


    init {
        collectActions()
    }

    fun submitAction(action: MemberPolicesHomeAction) {
        viewModelScope.launch {
            _actions.emit(action)
        }
    }

    private fun collectActions() {
        viewModelScope.launch {
            _actions.collect { action ->
                handleAction(action)
            }
        }
    }


    /**
     * Navigation runs inside the single collector coroutine, so actions are handled one at a time
     * in emission order.
     */
    private fun handleAction(action: MemberPolicesHomeAction) {
        when (action) {
            MemberPolicesHomeAction.PRIVACY -> {
                navigationManager().navigate(MemberNavigationDirections.Policies.polices(PoliceType.PrivacyPolicy))
            }

            MemberPolicesHomeAction.TOS ->
                navigationManager().navigate(MemberNavigationDirections.Policies.polices(PoliceType.TermUser))

            MemberPolicesHomeAction.BACK -> {
                back()
            }
        }

    }


}
