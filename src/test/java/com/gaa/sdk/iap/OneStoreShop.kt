package com.gaa.sdk.iap

/**
 * The tests' hand on the ONE store stand-in (only code in its package reaches its switches): what
 * it sells, and whether purchases are paid and in which state.
 */
object OneStoreShop {
    fun sell(productId: String, title: String, priceAmountMicros: Long, currency: String) {
        PurchaseClient.catalogue[productId] = ProductDetail(productId, title, priceAmountMicros.toString(), currency)
    }

    fun pay(purchaseState: Int = 0) {
        PurchaseClient.paid = true
        PurchaseClient.purchaseState = purchaseState
    }

    val owned: List<String> get() = PurchaseClient.owned.values.map { it.productId }

    fun reset() {
        PurchaseClient.paid = false
        PurchaseClient.purchaseState = 0
        PurchaseClient.catalogue.clear()
        PurchaseClient.owned.clear()
    }
}
