/*
 * Removes the stored purchase response for one product id through a lazily created IAPRepository.
 */
package com.pribenia.sdk.domain.usecases.iap.record

import com.pribenia.sdk.data.repositories.IAPRepository

internal class DeleteMegaPurchaseUseCase {
    private val repository by lazy {
        IAPRepository()
    }

    fun execute(productId: String) {
        repository.deleteMegaPurchaseResponse(productId)
    }
}
