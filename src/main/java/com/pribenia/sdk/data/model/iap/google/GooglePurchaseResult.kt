package com.pribenia.sdk.data.model.iap.google

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/**
 * Result wrapper for Google Play purchase operations.
 */
data class GooglePurchaseResult(
    val purchase: Purchase?,
    val billingResult: BillingResult,
)
