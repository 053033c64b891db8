/*
 * Returns the purchases the repository lists as not finished; entries in the list may be null, so
 * callers must check each one.
 */
package com.pribenia.sdk.domain.usecases.iap.record

import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.data.repositories.IAPRepository

internal class GetNotFinishPurchaseUseCase {
    private val repository by lazy {
        IAPRepository()
    }

    fun execute(): List<MegaPurchaseResponse?> {
        return repository.getMegaNotFinishPurchases()
    }
}
