/*
 * Persists a purchase response through a lazily created IAPRepository; each use case here builds
 * its own repository instance rather than sharing one.
 */
package com.pribenia.sdk.domain.usecases.iap.record

import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.data.repositories.IAPRepository

internal class SavePurchaseUseCase {
    private val repository by lazy {
        IAPRepository()
    }

    fun execute(megaPurchaseResponse: MegaPurchaseResponse) {
        repository.saveMegaPurchaseResponse(megaPurchaseResponse)
    }
}
