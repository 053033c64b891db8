/*
 * Connects a MemberRootViewModel to MemberRootView, with its current state and a callback that
 * forwards each action to submitAction.
 */
package com.pribenia.sdk.ui.composeable.member.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.pribenia.sdk.presentation.member.root.MemberRootViewAction
import com.pribenia.sdk.presentation.member.root.MemberRootViewModel

/**
 * User interface for member root screen
 *
 * @param viewModel view model
 */
@Composable
fun MemberRootScreen(viewModel: MemberRootViewModel) {
	val state = viewModel.state
	// The remembered lambda stays the same object until viewModel changes.
	val onAction: (MemberRootViewAction) -> Unit =
		remember(viewModel) { { viewModel.submitAction(it) } }
	MemberRootView(state, onAction)
}
