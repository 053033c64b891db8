/*
 * Serializable product as Unity sees it: id, name, description, currency code and a plain price
 * with two decimals.
 */
package com.pribenia.sdk.data.model.unity

import com.android.billingclient.api.ProductDetails
import java.util.Locale
import kotlinx.serialization.Serializable

/**
 * The price is read as [formattedPrice] and the currency as [priceCurrencyCode].
 */
@Serializable
data class MegaProduct(
    val id: String,
    val name: String,
    val description: String,
    val currency: String,
    val price: String,
) {
    val formattedPrice: String get() = price
    val priceCurrencyCode: String get() = currency

    companion object {
        /**
         * The price comes from the one-time offer's micros, like the ONE store mapper's, so it
         * stays a number ("1.99") rather than Google's display text.
         */
        fun createFromGoogleProductDetails(productDetails: ProductDetails): MegaProduct {
            val offer = productDetails.oneTimePurchaseOfferDetails
            return MegaProduct(
                id = productDetails.productId,
                name = productDetails.name,
                description = productDetails.description,
                currency = offer?.priceCurrencyCode ?: "unknown",
                price = String.format(Locale.US, "%.2f", (offer?.priceAmountMicros ?: 0L) / 1_000_000.0),
            )
        }
    }
}
