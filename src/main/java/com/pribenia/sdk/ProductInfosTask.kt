/*
 * Fetches product information for the given IDs through GetProductInfoUseCase on the IO dispatcher
 * and reports the outcome to Unity through UnityCallbackManager.
 */
package com.pribenia.sdk

import android.app.Activity
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.iap.GetProductInfoUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles the retrieval of product information.
 *
 * @property productIds The array of product IDs for which information is requested.
 * @property currentActivity The current activity context from which the task is performed.
 */
internal class ProductInfosTask(
    private val productIds: Array<String>,
    private val currentActivity: Activity
) {
    /**
     * Executes the task of retrieving product information.
     */
    suspend fun perform() {
        val productInfoUseCase = GetProductInfoUseCase()
        // The use case returns a single suspending result rather than a flow, so withContext hands
        // it straight back on the caller's dispatcher.
        val result =
            withContext(Dispatchers.IO) { productInfoUseCase.execute(productIds, currentActivity) }
        // Any other result, such as Loading, sends no callback.
        when (result) {
            is Result.Success -> UnityCallbackManager.onSuccess(result.data)
            is Result.Error -> UnityCallbackManager.onError(result.exception)
            else -> Unit
        }
    }
}
