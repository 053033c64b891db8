// Stand-in for ONE store's ConsumeListener (com.gaa.sdk.iap, not to be had here): only the members the SDK calls.
package com.gaa.sdk.iap;

public interface ConsumeListener {
    void onConsumeResponse(IapResult iapResult, PurchaseData purchaseData);
}
