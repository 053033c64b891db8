/*
 * Connects a MemberDeactivateViewModel to MemberDeleteView, handing over its current state and a
 * callback for user actions.
 */
package com.pribenia.sdk.ui.composeable.member.delete

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.pribenia.sdk.presentation.member.delete.MemberDeactivateViewModel
import com.pribenia.sdk.presentation.member.delete.MemberDeleteViewAction

/**
 * User interface for Member delete screen
 *
 * @param viewModel view model
 */
@Composable
fun MemberDeleteScreen(viewModel: MemberDeactivateViewModel) {
	val state = viewModel.state
	// Because remember is keyed on viewModel, the same lambda is reused across recompositions and
	// rebuilt only for a new view model.
	val onAction: (MemberDeleteViewAction) -> Unit =
		remember(viewModel) { { viewModel.submitAction(it) } }
	MemberDeleteView(state, onAction)
}
