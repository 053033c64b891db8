/*
 * Passes purchase-response storage calls to the SP instance from SDKManager, resolved on first
 * use. SP keeps one list keyed by productId, so a save replaces any entry with the same productId
 * and a delete removes it.
 */
package com.pribenia.sdk.data.datasource.local

import com.pribenia.sdk.SDKManager
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse

class IAPLocalDataSource() {
    private val appSP: SP by lazy {
        SDKManager.sp
    }

    fun getMegaPurchaseResponse(productId: String): MegaPurchaseResponse? {
        return appSP.findMegaPurchaseResponseByProductId(productId)
    }

    fun getMegaNotFinishPurchases(): List<MegaPurchaseResponse> {
        return appSP.getMegaPurchaseResponses()
    }

    fun saveMegaPurchaseResponse(megaPurchaseResponse: MegaPurchaseResponse) {
        appSP.storeMegaPurchaseResponse(megaPurchaseResponse)
    }

    fun deleteMegaPurchaseResponse(productId: String) {
        appSP.deleteMegaPurchaseResponseByProductId(productId)
    }
}
