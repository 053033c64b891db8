// Stand-in for ONE store's ProductDetail (com.gaa.sdk.iap, not to be had here): only the members the SDK calls.
package com.gaa.sdk.iap;

/** A product on sale; the price is in micros of the currency, as a string. */
public class ProductDetail {
    private final String productId;
    private final String title;
    private final String priceAmountMicros;
    private final String priceCurrencyCode;

    ProductDetail(String productId, String title, String priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        this.title = title;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
