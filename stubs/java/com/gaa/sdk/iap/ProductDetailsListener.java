// Stand-in for ONE store's ProductDetailsListener (com.gaa.sdk.iap, not to be had here): only the members the SDK calls.
package com.gaa.sdk.iap;

import java.util.List;

public interface ProductDetailsListener {
    void onProductDetailsResponse(IapResult iapResult, List<ProductDetail> productDetails);
}
