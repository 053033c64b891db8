package com.pribenia.sdk.data.model.iap.onestore

import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.PurchaseData

/**
 * Result wrapper for OneStore updated purchases.
 */
internal data class OneStoreUpdateResult(
    val purchase: List<PurchaseData>,
    val iapResult: IapResult,
)
