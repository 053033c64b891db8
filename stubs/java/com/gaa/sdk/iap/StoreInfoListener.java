// Stand-in for ONE store's StoreInfoListener (com.gaa.sdk.iap, not to be had here): only the members the SDK calls.
package com.gaa.sdk.iap;

public interface StoreInfoListener {
    void onStoreInfoResponse(IapResult iapResult, String storeCode);
}
