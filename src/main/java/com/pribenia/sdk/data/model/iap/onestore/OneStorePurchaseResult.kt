package com.pribenia.sdk.data.model.iap.onestore

import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.PurchaseData

/**
 * Result wrapper for OneStore purchase operations.
 */
internal data class OneStorePurchaseResult(
    val purchase: PurchaseData?,
    val iapResult: IapResult,
)
