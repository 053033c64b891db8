package com.pribenia.sdk.domain.usecases.iap.record

import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.data.repositories.IAPRepository

internal class GetMegaPurchaseUseCase {
    private val repository by lazy {
        IAPRepository()
    }

    /**
     * Reads the saved purchase response for productId; null when none is saved.
     */
    fun execute(productId: String): MegaPurchaseResponse? {
        return repository.getMegaPurchaseResponse(productId)
    }
}
