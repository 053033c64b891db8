/*
 * Records an order-log entry for a purchase on the server: execute turns the purchase status into
 * its action string, asks the repository for the log call and suspends until that flow finishes,
 * returning its final result.
 */
package com.pribenia.sdk.domain.usecases.iap.record

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaPurchaseStatus
import com.pribenia.sdk.data.repositories.IAPRepository
import kotlinx.coroutines.flow.last

internal class CreateOrderLogUseCase {
    private val repository by lazy {
        IAPRepository()
    }

    suspend fun execute(
        productId: String,
        gameOrderId: String,
        transactionId: String = "",
        appUID: String = "",
        channel: String,
        metadata: String,
        status: MegaPurchaseStatus
    ): Result<String> {
        val action: String = status.action
        // The repository takes gameOrderId before productId, the reverse of execute's own
        // parameter order; last() throws NoSuchElementException if the flow completes without
        // emitting.
        return repository.fetchCreateOrderLog(
            gameOrderId,
            productId,
            transactionId,
            appUID,
            action,
            channel,
            metadata
        ).last()
    }
}
