package com.pribenia.sdk.data.model.iap.google

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails

/**
 * Result wrapper for Google Play product queries.
 */
data class GoogleProductQueryResult(
    val productDetailsList: MutableList<ProductDetails>?,
    val billingResult: BillingResult,
)
