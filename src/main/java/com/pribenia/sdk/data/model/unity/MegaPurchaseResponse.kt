/*
 * Serializable purchase record: kept on the device by product id until the purchase is consumed,
 * and sent to Unity with the caller's order JSON.
 */
package com.pribenia.sdk.data.model.unity

import com.android.billingclient.api.Purchase
import com.pribenia.sdk.data.model.iap.StoreChannel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The store's order id and purchase token are read as [transactionId] and [transactionToken].
 */
@Serializable
data class MegaPurchaseResponse(
    @SerialName("game_order_id")
    val gameOrderId: String,
    @SerialName("transaction_id")
    val orderId: String,
    val platform: String,
    @SerialName("product_id")
    val productId: String,
    @SerialName("transaction_token")
    val purchaseToken: String,
    val status: Int,
    val channel: String,
    @SerialName("order_json")
    val orderJson: String = "",
) {
    val transactionId: String get() = orderId
    val transactionToken: String get() = purchaseToken

    companion object {
        /**
         * The record kept when an order is created, before the store has an order id or token.
         */
        fun createMegaPurchaseResponseByCreate(
            productId: String,
            gameOrderId: String,
            status: MegaPurchaseStatus,
            channel: String,
        ): MegaPurchaseResponse = MegaPurchaseResponse(
            gameOrderId = gameOrderId,
            orderId = "",
            platform = "Android",
            productId = productId,
            purchaseToken = "",
            status = status.status,
            channel = channel,
        )

        /**
         * A pending Google purchase reports pending, any other state completed.
         */
        fun createMegaPurchaseResponseByGooglePurchase(
            purchase: Purchase,
            productId: String,
            gameOrderId: String,
        ): MegaPurchaseResponse = MegaPurchaseResponse(
            gameOrderId = gameOrderId,
            orderId = purchase.orderId ?: "",
            platform = "Android",
            productId = productId,
            purchaseToken = purchase.purchaseToken,
            status = if (purchase.purchaseState == Purchase.PurchaseState.PENDING) MegaPurchaseStatus.Pending.status else MegaPurchaseStatus.Completed.status,
            channel = StoreChannel.GooglePlay().name,
        )
    }
}
