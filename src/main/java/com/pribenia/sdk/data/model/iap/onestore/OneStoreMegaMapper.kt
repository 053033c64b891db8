/*
 * Converts OneStore purchase and product records into the SDK's Mega response models, filling
 * absent optional fields with defaults. A product list is mapped item by item through the
 * single-product conversion, so both paths format prices the same way.
 */
package com.pribenia.sdk.data.model.iap.onestore

import com.gaa.sdk.iap.ProductDetail
import com.gaa.sdk.iap.PurchaseData
import com.pribenia.sdk.data.model.unity.MegaProduct
import com.pribenia.sdk.data.model.unity.MegaProductInfosResponse
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.data.model.unity.MegaPurchaseStatus
import java.util.Locale

internal object OneStoreMegaMapper {
    /**
     * Any purchase state other than 0 is reported as pending, and a missing order id becomes an
     * empty string.
     */
    fun toMegaPurchaseResponse(
        purchase: PurchaseData,
        productId: String,
        gameOrderId: String,
        channel: String,
    ): MegaPurchaseResponse = MegaPurchaseResponse(
        gameOrderId = gameOrderId,
        orderId = purchase.orderId ?: "",
        platform = "Android",
        productId = productId,
        purchaseToken = purchase.purchaseToken,
        // purchase state 0 means the purchase is completed
        status = if (purchase.purchaseState == 0) MegaPurchaseStatus.Completed.status else MegaPurchaseStatus.Pending.status,
        channel = channel,
    )

    fun toMegaProduct(productDetails: ProductDetail): MegaProduct {
        // Missing or non-numeric micros fall back to 0, which yields a price of 0.00.
        val amountMicros = productDetails.priceAmountMicros?.toLongOrNull() ?: 0L
        // Example: 1500000 micros divided by 1,000,000 gives 1.5, which is formatted as 1.50.
        // Locale.US keeps the decimal separator a dot.
        val priceValue = String.format(Locale.US, "%.2f", amountMicros / MICROS_PER_UNIT)

        return MegaProduct(
            id = productDetails.productId,
            name = productDetails.title,
            description = "",
            currency = productDetails.priceCurrencyCode ?: "unknown",
            price = priceValue,
        )
    }

    fun toMegaProductInfosResponse(productDetails: List<ProductDetail>): MegaProductInfosResponse =
        MegaProductInfosResponse(
            products = productDetails.map { toMegaProduct(it) }.toTypedArray(),
        )

    private const val MICROS_PER_UNIT = 1_000_000.0
}
