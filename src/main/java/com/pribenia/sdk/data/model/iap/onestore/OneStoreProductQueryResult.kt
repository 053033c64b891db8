package com.pribenia.sdk.data.model.iap.onestore

import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.ProductDetail

/**
 * Result wrapper for OneStore product queries.
 */
internal data class OneStoreProductQueryResult(
    val productDetailsList: List<ProductDetail>?,
    val billingResult: IapResult,
)
