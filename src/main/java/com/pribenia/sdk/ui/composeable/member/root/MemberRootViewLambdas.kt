/*
 * Holds fixed composable lambdas for MemberRootView: one that draws nothing, and one that shows
 * the root view for a guest.
 */
package com.pribenia.sdk.ui.composeable.member.root

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.pribenia.sdk.presentation.member.root.MemberRootViewAction
import com.pribenia.sdk.presentation.member.root.MemberRootViewState
import com.pribenia.sdk.presentation.member.root.MemberStatus

/**
 * Composable lambdas for MemberRootView
 *
 */
object MemberRootViewLambdas {
	/** Composable content that draws nothing. */
	internal val emptyContentLambda: @Composable () -> Unit = {}

	@Suppress("ktlint:standard:property-naming")
	internal val `rootViewGuestLambda`: @Composable () -> Unit = {
		val state = MemberRootViewState(status = MemberStatus.Guest)
		val onAction: (MemberRootViewAction) -> Unit = remember { { } }
		MemberRootView(state, onAction)
	}
}
