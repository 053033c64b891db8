// Stand-in for ONE store's PurchaseData (com.gaa.sdk.iap, not to be had here): only the members the SDK calls.
package com.gaa.sdk.iap;

/** A purchase: its order id, product, token and state (0 purchased). */
public class PurchaseData {
    private final String orderId;
    private final String productId;
    private final String purchaseToken;
    private final int purchaseState;

    PurchaseData(String orderId, String productId, String purchaseToken, int purchaseState) {
        this.orderId = orderId;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    @Override
    public String toString() {
        return "PurchaseData{orderId=" + orderId + ", productId=" + productId + ", state=" + purchaseState + "}";
    }
}
