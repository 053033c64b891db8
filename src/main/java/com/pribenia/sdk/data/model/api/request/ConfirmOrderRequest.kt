/*
 * Serializable request body with three required string IDs, for an order, a product and a
 * transaction, none of them defaulted.
 */
package com.pribenia.sdk.data.model.api.request

import kotlinx.serialization.Serializable

@Serializable
data class ConfirmOrderRequest constructor(
    /**
     * 商贩内订单流水号（必填）
     */
    val game_order_id :String,
    val product_id :String,
    val transaction_id :String
)
