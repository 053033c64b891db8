/*
 * Compose DisposableEffect result: when the effect leaves composition, dispose resets
 * deleteViewModel's state.
 */
package com.pribenia.sdk.ui.composeable.member

import androidx.compose.runtime.DisposableEffectResult

internal class DeleteDisposable(
    private val activity: MemberActivity,
) : DisposableEffectResult {
    override fun dispose() {
        activity.deleteViewModel.resetState()
    }
}
