/*
 * Wraps the store's callback-based billing client in suspend functions around one shared, lazily
 * connected PurchaseClient. setupBillingClient connects under a mutex and keeps the client only
 * when the connection succeeds. Every other call runs setup first, so callers need no setup order
 * of their own. Queries, consumption and the store-info lookup each turn one callback into a
 * resumed continuation. Purchase outcomes instead arrive through the client's single listener and
 * are relayed through a shared flow that purchaseProduct awaits.
 */
package com.pribenia.sdk.data.repositories.iap

import android.app.Activity
import android.content.Context
import com.gaa.sdk.iap.ConsumeParams
import com.gaa.sdk.iap.IapResult
import com.gaa.sdk.iap.ProductDetail
import com.gaa.sdk.iap.ProductDetailsParams
import com.gaa.sdk.iap.PurchaseClient
import com.gaa.sdk.iap.PurchaseClientStateListener
import com.gaa.sdk.iap.PurchaseData
import com.gaa.sdk.iap.PurchaseFlowParams
import com.gaa.sdk.iap.PurchasesUpdatedListener
import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.iap.StoreChannel
import com.pribenia.sdk.data.model.iap.onestore.OneStoreErrorMapper
import com.pribenia.sdk.data.model.iap.onestore.OneStoreProductQueryResult
import com.pribenia.sdk.data.model.iap.onestore.OneStorePurchaseResult
import com.pribenia.sdk.data.model.iap.onestore.OneStoreUpdateResult
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.StringValue
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.coroutines.resume

/**
 * ONE store's counterpart of GoogleBillingRepository: one client for the process, connected on
 * first use. Every call after a failed setup throws MegaException(111), as Google's does, except
 * the purchase queries, which return it as Result.Error.
 */
object OneStoreBillingRepository {
    /**
     * Non-null only after a successful connection; setupBillingClient is the only writer, and it
     * writes while holding setupMutex.
     */
    private var purchaseClient: PurchaseClient? = null

    /**
     * Serializes setup so that concurrent first calls build and connect a single client instead of
     * each replacing purchaseClient.
     */
    private val setupMutex = Mutex()

    /**
     * Purchase outcomes from the client's listener; purchaseProduct subscribes before it launches
     * the flow, so the outcome of its own purchase cannot be missed.
     */
    private val purchaseUpdates = MutableSharedFlow<OneStoreUpdateResult>(extraBufferCapacity = 1)

    /**
     * Registered on every client that setup builds; a null purchase list becomes empty so that
     * collectors can filter without null checks.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { iapResult, purchases ->
        Logger.i("OneStore purchase update $iapResult $purchases")
        // tryEmit never suspends; with no collector the update is dropped, because there is no
        // replay, and with a collector the one extra buffer slot holds it until it is collected.
        purchaseUpdates.tryEmit(OneStoreUpdateResult(purchases ?: emptyList(), iapResult))
    }

    /**
     * True once the client is connected; idempotent, like Google's.
     */
    suspend fun setupBillingClient(context: Context): Boolean = setupMutex.withLock {
        // A ready client is reused, so repeated calls connect only once; a client that is no
        // longer ready is replaced by a freshly built one.
        if (purchaseClient?.isReady == true) return@withLock true
        // The long-lived client is built from the application context, not from the Activity or
        // other context the caller passes.
        val client = PurchaseClient.newBuilder(context.applicationContext)
            .setListener(purchasesUpdatedListener)
            .build()
        // Either callback may fire, and a disconnect can follow a finished setup; the isActive
        // checks let only the first callback resume, since resuming a completed continuation
        // throws.
        val connected = suspendCancellableCoroutine { continuation ->
            client.startConnection(object : PurchaseClientStateListener {
                override fun onSetupFinished(iapResult: IapResult) {
                    Logger.d("OneStore setup finished $iapResult")
                    if (continuation.isActive) continuation.resume(iapResult.isSuccess)
                }

                override fun onServiceDisconnected() {
                    if (continuation.isActive) continuation.resume(false)
                }
            })
        }
        // A client that failed to connect is ended and not stored, so the next call builds and
        // connects a new one.
        if (!connected) client.endConnection()
        purchaseClient = client.takeIf { connected }
        connected
    }

    /**
     * Used by the calls that need a live client: a failed setup becomes MegaException(111), which
     * shows the error_iap_setup_fail_111 string, and success returns the stored client.
     */
    private suspend fun connectedClient(context: Context): PurchaseClient {
        if (!setupBillingClient(context)) throw MegaException(111)
        return checkNotNull(purchaseClient)
    }

    /**
     * The store code decides: ONE store Global for "MKT_GLB", ONE store Korea otherwise (also when
     * the client cannot connect).
     */
    suspend fun getOneStoreChannel(activity: Activity): StoreChannel {
        // A failed setup skips the lookup and yields null; the lookup ignores the callback's
        // IapResult and keeps only the code.
        val storeCode: String? = if (setupBillingClient(activity)) {
            suspendCancellableCoroutine<String?> { continuation ->
                checkNotNull(purchaseClient).getStoreInfoAsync { _, code -> continuation.resume(code) }
            }
        } else null
        // Compared with the name of the OneStoreGlobal channel, so any other code, including null,
        // selects Korea.
        return if (storeCode == StoreChannel.OneStoreGlobal().name) StoreChannel.OneStoreGlobal() else StoreChannel.OneStoreKorea()
    }

    internal suspend fun queryAvailableProducts(
        currentActivity: Activity,
        productIds: List<String>,
        productTypes: String,
    ): OneStoreProductQueryResult {
        // Throws MegaException(111) before querying when the client cannot connect.
        val client = connectedClient(currentActivity)
        val params = ProductDetailsParams.newBuilder().setProductIdList(productIds).setProductType(productTypes).build()
        // The callback's IapResult is passed through unchecked; callers read success from
        // OneStoreProductQueryResult.
        return suspendCancellableCoroutine { continuation ->
            client.queryProductDetailsAsync(params) { iapResult, productDetails ->
                continuation.resume(OneStoreProductQueryResult(productDetails, iapResult))
            }
        }
    }

    /**
     * Launches the purchase and waits for its outcome. A launch the store refuses is returned at
     * once, with no purchase.
     */
    internal suspend fun purchaseProduct(activity: Activity, productDetail: ProductDetail): OneStorePurchaseResult {
        val client = connectedClient(activity)
        // The product type is always INAPP here, whatever type the ProductDetail was queried with.
        val params = PurchaseFlowParams.newBuilder()
            .setProductId(productDetail.productId)
            .setProductType(PurchaseClient.ProductType.INAPP)
            .build()
        return coroutineScope {
            // UNDISPATCHED runs the collector up to its suspension in first() before
            // launchPurchaseFlow, so the subscription exists before the listener can emit.
            val update = async(start = CoroutineStart.UNDISPATCHED) { purchaseUpdates.first() }
            val launchResult = client.launchPurchaseFlow(activity, params)
            // The pending collector is cancelled because coroutineScope waits for its children;
            // without the cancel, a refused launch would still wait for an update.
            if (!launchResult.isSuccess) {
                update.cancel()
                return@coroutineScope OneStorePurchaseResult(null, launchResult)
            }
            val result = update.await()
            // The first update after the launch is taken as the outcome. If that update lists only
            // other product ids, the purchase is null, but its IapResult is still returned.
            OneStorePurchaseResult(result.purchase.firstOrNull { it.productId == productDetail.productId }, result.iapResult)
        }
    }

    /**
     * The first purchase of productId the store still holds; Success(null) when there is none.
     */
    suspend fun queryUnconsumedPurchase(productId: String, activity: Activity): Result<PurchaseData?> =
        when (val result = queryUnconsumedPurchases(activity)) {
            is Result.Success -> Result.Success(result.data.firstOrNull { it.productId == productId })
            is Result.Error -> result
            Result.Loading -> Result.Loading
        }

    /**
     * Lists INAPP purchases the store still holds. A failed setup is returned as Result.Error(111)
     * instead of thrown. A failed query maps the store's response code through OneStoreErrorMapper
     * and puts the raw code into the error_iap_third_code text. A successful query with a null
     * list becomes an empty list.
     */
    suspend fun queryUnconsumedPurchases(activity: Activity): Result<List<PurchaseData>> {
        if (!setupBillingClient(activity)) return Result.Error(MegaException(111))
        return suspendCancellableCoroutine { continuation ->
            checkNotNull(purchaseClient).queryPurchasesAsync(PurchaseClient.ProductType.INAPP) { iapResult, purchases ->
                continuation.resume(
                    if (iapResult.isSuccess) Result.Success(purchases.orEmpty())
                    else Result.Error(
                        MegaException(
                            OneStoreErrorMapper.toMegaCode(iapResult.responseCode),
                            StringValue.StringResource(R.string.error_iap_third_code, iapResult.responseCode.toString())
                        )
                    )
                )
            }
        }
    }

    /**
     * ONE store consumes the purchase itself, not its product id.
     */
    suspend fun consumePurchase(purchaseData: PurchaseData, activity: Activity): IapResult {
        // A failed setup throws; otherwise the store's IapResult is returned as is, successful or
        // not, for the caller to check.
        val client = connectedClient(activity)
        val params = ConsumeParams.newBuilder().setPurchaseData(purchaseData).build()
        return suspendCancellableCoroutine { continuation ->
            client.consumeAsync(params) { iapResult, _ -> continuation.resume(iapResult) }
        }
    }
}
