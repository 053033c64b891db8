/*
 * Serializable list of products sent to Unity for a product query.
 */
package com.pribenia.sdk.data.model.unity

import com.android.billingclient.api.ProductDetails
import kotlinx.serialization.Serializable

@Serializable
class MegaProductInfosResponse(
    val products: Array<MegaProduct>,
) {
    companion object {
        fun createFormGoogleProductDetails(productDetails: List<ProductDetails>): MegaProductInfosResponse =
            MegaProductInfosResponse(
                products = productDetails.map { MegaProduct.createFromGoogleProductDetails(it) }.toTypedArray(),
            )
    }
}
