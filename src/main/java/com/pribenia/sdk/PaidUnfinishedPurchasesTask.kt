/*
 * Runs the paid-but-unfinished purchases query as a flow on the IO dispatcher. It waits for the
 * flow's final value that follows its leading loading states, then sends that outcome to Unity
 * through UnityCallbackManager as a success or an error.
 */
package com.pribenia.sdk

import android.app.Activity
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.iap.GetPaidUnFinishedPurchasesUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.last

/**
 * Handles the retrieval of all purchases that have been paid but are not yet finished.
 *
 * @property getPaidUnFinishedPurchasesUseCase The use case that provides the paid but unfinished purchases.
 * @property currentActivity The current activity context from which the task is performed.
 */
internal class PaidUnfinishedPurchasesTask(
    private val getPaidUnFinishedPurchasesUseCase: GetPaidUnFinishedPurchasesUseCase,
    private val currentActivity: Activity
) {
    /**
     * Executes the task of retrieving unfinished paid purchases.
     */
    suspend fun perform() {
        // dropWhile removes only the leading Loading values, and last() suspends until the flow
        // completes, so the final emission is the one taken. If the flow emits only Loading
        // values, or nothing at all, last() throws NoSuchElementException.
        val result = getPaidUnFinishedPurchasesUseCase.execute(currentActivity)
            .flowOn(Dispatchers.IO)
            .dropWhile { it == Result.Loading }
            .last()
        // A Loading value reaches here only if it came after a non-loading one, and it sends no
        // callback.
        when (result) {
            is Result.Success -> UnityCallbackManager.onSuccess(result.data)
            is Result.Error -> UnityCallbackManager.onError(result.exception)
            is Result.Loading -> Unit
        }
    }
}
