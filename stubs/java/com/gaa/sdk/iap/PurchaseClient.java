// Stand-in for ONE store's in-app purchase client (com.gaa.sdk.iap, not to be had here): only the members the SDK calls. It answers unpaid: no purchase goes through and nothing is owned; only a test may switch it to paid.
package com.gaa.sdk.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Answers on the main thread, as the store's client does. The products on sale and the purchases
 * owned belong to the device's store account, so every client shares them.
 */
public class PurchaseClient {
    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    public static final class ResponseCode {
        public static final int RESULT_OK = 0;
        public static final int RESULT_USER_CANCELED = 1;
        public static final int RESULT_ITEM_UNAVAILABLE = 4;
        public static final int RESULT_ITEM_ALREADY_OWNED = 7;
        public static final int RESULT_ITEM_NOT_OWNED = 8;
        public static final int ERROR_SERVICE_DISCONNECTED = 1007;
    }

    /** Whether a purchase is paid; package-private, so only code in this package (the tests') sets it. */
    static boolean paid = false;
    /** The state a paid purchase is in: 0 purchased, other states as the store reports them. */
    static int purchaseState = 0;
    /** Products on sale by id (the store's catalogue lives in its console; the tests list them). */
    static final Map<String, ProductDetail> catalogue = new LinkedHashMap<>();
    /** Purchases paid and not yet consumed, by purchase token. */
    static final Map<String, PurchaseData> owned = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private PurchaseClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public PurchaseClient build() {
            return new PurchaseClient(listener);
        }
    }

    public void startConnection(PurchaseClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onSetupFinished(new IapResult(ResponseCode.RESULT_OK, "connected"));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** ONE store Korea ("MKT_ONE") in Korea, ONE store Global ("MKT_GLB") elsewhere, by the device's region. */
    public void getStoreInfoAsync(StoreInfoListener storeInfoListener) {
        String country = Locale.getDefault().getCountry();
        String storeCode = "KR".equals(country) ? "MKT_ONE" : "MKT_GLB";
        main.post(() -> storeInfoListener.onStoreInfoResponse(result(), storeCode));
    }

    public void queryProductDetailsAsync(ProductDetailsParams params, ProductDetailsListener detailsListener) {
        List<ProductDetail> found = new ArrayList<>();
        synchronized (catalogue) {
            for (String id : params.getProductIdList()) {
                ProductDetail detail = catalogue.get(id);
                if (detail != null) found.add(detail);
            }
        }
        main.post(() -> detailsListener.onProductDetailsResponse(result(), found));
    }

    /**
     * Starts the purchase: an unknown or already owned product is refused at once; otherwise the
     * outcome reaches the PurchasesUpdatedListener, paid with the new purchase, unpaid as a
     * cancelled purchase.
     */
    public IapResult launchPurchaseFlow(Activity activity, PurchaseFlowParams params) {
        if (!ready) return new IapResult(ResponseCode.ERROR_SERVICE_DISCONNECTED, "not connected");
        String productId = params.getProductId();
        synchronized (catalogue) {
            if (!catalogue.containsKey(productId)) return new IapResult(ResponseCode.RESULT_ITEM_UNAVAILABLE, "no such product");
            for (PurchaseData owning : owned.values()) {
                if (owning.getProductId().equals(productId)) return new IapResult(ResponseCode.RESULT_ITEM_ALREADY_OWNED, "already owned");
            }
            if (!paid) {
                main.post(() -> listener.onPurchasesUpdated(new IapResult(ResponseCode.RESULT_USER_CANCELED, "not paid"), null));
            } else {
                String token = UUID.randomUUID().toString();
                PurchaseData purchase = new PurchaseData("ONE-" + token.substring(0, 8), productId, token, purchaseState);
                owned.put(token, purchase);
                List<PurchaseData> purchases = new ArrayList<>();
                purchases.add(purchase);
                main.post(() -> listener.onPurchasesUpdated(result(), purchases));
            }
        }
        return result();
    }

    public void consumeAsync(ConsumeParams params, ConsumeListener consumeListener) {
        PurchaseData purchase = params.getPurchaseData();
        boolean wasOwned;
        synchronized (catalogue) {
            wasOwned = owned.remove(purchase.getPurchaseToken()) != null;
        }
        IapResult outcome = wasOwned ? result() : new IapResult(ResponseCode.RESULT_ITEM_NOT_OWNED, "not owned");
        main.post(() -> consumeListener.onConsumeResponse(outcome, purchase));
    }

    public void queryPurchasesAsync(String productType, QueryPurchasesListener purchasesListener) {
        List<PurchaseData> purchases;
        synchronized (catalogue) {
            purchases = new ArrayList<>(owned.values());
        }
        main.post(() -> purchasesListener.onPurchasesResponse(result(), purchases));
    }

    private IapResult result() {
        return ready ? new IapResult(ResponseCode.RESULT_OK, "ok") : new IapResult(ResponseCode.ERROR_SERVICE_DISCONNECTED, "not connected");
    }
}
