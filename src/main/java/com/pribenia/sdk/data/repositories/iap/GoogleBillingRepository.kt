package com.pribenia.sdk.data.repositories.iap

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.datasource.remote.SuccessOrErrorResult
import com.pribenia.sdk.data.model.iap.google.GoogleProductQueryResult
import com.pribenia.sdk.data.model.iap.google.GooglePurchaseResult
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.StringValue
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/**
 * Singleton, so the client, the retry count and the update stream are shared by every caller in
 * the process.
 */
object GoogleBillingRepository {
    /**
     * Assigned before every connection attempt. Any call that reaches it before the first
     * setupBillingClient throws, because the property is lateinit.
     */
    private lateinit var billingClient: BillingClient
    /**
     * With replay 0, an update emitted while nothing is collecting is dropped. purchaseProduct
     * sees only updates that arrive after its first() call has subscribed. The single extra buffer
     * slot lets the listener's emit return without waiting for a slow collector.
     */
    private val _purchaseUpdates = MutableSharedFlow<SuccessOrErrorResult<List<Purchase>>>(
        replay = 0,
        extraBufferCapacity = 1
    )

    private val purchaseUpdates = _purchaseUpdates.asSharedFlow()

    // Mutex to ensure only one instance of setupBillingClient is running
    private val setupBillingClientMutex = Mutex()

    /**
     * Replaced by resetJobAndScope, so code must read scope at launch time rather than keep a
     * reference to it.
     */
    private var job = Job()
    private var scope = CoroutineScope(Dispatchers.Default + job)

    // Maximum number of retry attempts
    private const val MAX_RETRY = 3
    /**
     * Shared by all setup attempts across the process, because this is a singleton object.
     */
    private var retryCount = 0

    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases ->
            Logger.i("Purchase update  with billingResult $billingResult")
            Logger.i("Purchase update  with purchases $purchases")
            // Use the scope from the repository itself
            scope.launch {
                // An OK response with a null purchase list is emitted as an error, the same as any
                // non-OK code.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    _purchaseUpdates.emit(SuccessOrErrorResult.Success(purchases))
                } else {
                    _purchaseUpdates.emit(
                        SuccessOrErrorResult.Error(
                            MegaException(
                                MegaException.getGoogleIapCode(billingResult.responseCode),
                                StringValue.StringResource(
                                    R.string.error_iap_third_code,
                                    billingResult.responseCode.toString()
                                )
                            )
                        )
                    )
                }
            }
        }// Listener for the connection state
    /**
     * One listener serves every connection attempt. Each call to connectToBillingService replaces
     * the continuation it holds, so callbacks always resolve the most recent attempt.
     */
    private val billingClientStateListener =
        object : BillingClientStateListener {
            // This will be assigned during each connection attempt
            @Volatile
            private var continuation: CancellableContinuation<Boolean>? = null

            // Method to set the continuation
            fun setContinuation(cont: CancellableContinuation<Boolean>) {
                continuation = cont
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Logger.d("Billing client connected")
                    // Reset retry count on successful connection
                    retryCount = 0
                    // Clearing after resume means a later disconnect or setup callback finds no
                    // continuation and does not resume this one a second time.
                    continuation?.apply {
                        resume(true)
                        clearContinuation()
                    }
                } else {
                    // If not OK - Retry logic
                    continuation?.let { handleRetry(it) }
                }
            }

            override fun onBillingServiceDisconnected() {
                // This happens when Google Play Binder Service is disconnected, we need to reconnect
                Logger.d("onBillingServiceDisconnected")
                // After a successful connection the continuation has been cleared, so a disconnect
                // does nothing here. The next setupBillingClient call sees the client is not
                // CONNECTED and builds a new one.
                continuation?.let { handleRetry(it) }
            }

            private fun clearContinuation() {
                continuation = null
            }
        }

    /**
     * If a successful connection with Google Billing Library servers is established, the value returned is true, otherwise false.
     * the fun is idempotent. It can be used in other functions to make sure that the billing client is ready to go
     */
    suspend fun setupBillingClient(context: Context): Boolean {
        return withContext(Dispatchers.IO) {
            // The mutex makes concurrent callers wait. Once the first one connects, the rest
            // return true from the check below without building another client.
            setupBillingClientMutex.withLock {
                if (::billingClient.isInitialized && billingClient.connectionState == BillingClient.ConnectionState.CONNECTED) {
                    return@withLock true
                }
                val newBillingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases(
                        PendingPurchasesParams.newBuilder().enableOneTimeProducts().build()
                    ).setListener(purchasesUpdatedListener)
                    .build()
                billingClient = newBillingClient
                val isConnected = connectToBillingService()
                // A failed setup ends the connection and cancels the scope. This also cancels any
                // retry coroutine still waiting in its delay.
                if (!isConnected) {
                    cleanup()
                }
                return@withLock isConnected
            }
        }
    }

    /**
     * Ends the billing client connection and resets the coroutine job and scope.
     */
    internal fun cleanup() {
        // Cleanup BillingClient
        if (::billingClient.isInitialized) {
            billingClient.endConnection()
        }
        // Re-initialize the Job and scope after cancellation
        resetJobAndScope()
    }

    /**
     * Cancelling the job stops every coroutine launched in scope, including pending listener emits
     * and retries. A fresh job and scope are created so later launches still run.
     */
    private fun resetJobAndScope() {
        job.cancel()
        job = Job()
        scope = CoroutineScope(Dispatchers.Default + job)
    }

    /**
     * Starts a connection to the Google Billing service and suspends until the state listener
     * reports the outcome. The value returned is true if the connection was established, otherwise false.
     */
    internal suspend fun connectToBillingService(): Boolean {
        return withContext(Dispatchers.IO) {
            // Wrap startConnection in a suspendCancellableCoroutine
            suspendCancellableCoroutine { continuation ->
                billingClientStateListener.setContinuation(continuation)
                // The continuation must be set before startConnection, or a callback that arrives
                // quickly would find no continuation to resume.
                billingClient.startConnection(billingClientStateListener)
            }
        }
    }

    // Function to handle retries
    internal fun handleRetry(continuation: CancellableContinuation<Boolean>) {
        // Resumes only while the continuation is active, because it may already be cancelled.
        // Resuming a continuation twice would throw.
        fun resumeIfActive(
            continuation: CancellableContinuation<Boolean>,
            connected: Boolean,
        ) {
            if (continuation.isActive) {
                continuation.resume(connected)
            }
        }

        // Each retry waits 1000 ms times the new count, so three retries wait 1 s, 2 s and 3 s,
        // about 6 s in total. The count is reset only by a successful setup, so once it reaches
        // MAX_RETRY, later failed setups resolve to false with no further retry.
        if (retryCount < MAX_RETRY) {
            retryCount++
            val retryDelay = 1000L * retryCount
            // Use backoff delay

            scope.launch {
                delay(retryDelay)
                // Retry the connection attempt
                try {
                    // This call gives the shared listener a new continuation, so a failure here
                    // starts a nested retry. The outer continuation is now held only by this
                    // coroutine and takes whatever the nested attempt returns.
                    val connected = connectToBillingService()
                    resumeIfActive(continuation, connected)
                } catch (e: Exception) {
                    // Handle exceptions from retry
                    resumeIfActive(continuation, false)
                }
            }
        } else {
            // Maximum retry count reached
            resumeIfActive(continuation, false)
        }
    }

    suspend fun queryProduct(
        productId: String,
        currentActivity: Activity,
    ): Result<ProductDetails> {
        return withContext(Dispatchers.IO) {
            if (setupBillingClient(currentActivity)) {
                // The BillingClient is ready. You can query product details here.
                val productDetailsResult: GoogleProductQueryResult =
                    queryProductDetails(productId, BillingClient.ProductType.INAPP)
                if (productDetailsResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Only one product id is queried, so the first entry is the match. An OK
                    // response with no entry becomes error 1018.
                    val productDetails = productDetailsResult.productDetailsList?.firstOrNull()
                    if (productDetails != null) {
                        return@withContext Result.Success(productDetails)
                    } else {
                        return@withContext Result.Error(
                            exception = MegaException(1018, StringValue.DynamicString(
                                "Product not found")
                            )
                        )
                    }

                } else {
                    return@withContext Result.Error(
                        exception = MegaException(
                            MegaException.getGoogleIapCode(productDetailsResult.billingResult.responseCode),
                            StringValue.StringResource(
                                R.string.error_iap_third_code,
                                productDetailsResult.billingResult.responseCode.toString()
                            )
                        )
                    )
                }
            } else {
                // Code 111 is used whenever setupBillingClient returns false.
                return@withContext Result.Error(exception = MegaException(111))
            }
        }
    }

    /**
     * This function queries unconsumed purchases from Google Play.
     *
     * It uses suspendCancellableCoroutine for handling the asynchronous result from Google Play.
     *
     * Returns a Result with the purchases in the purchased state, or an error.
     */
    suspend fun queryUnconsumedPurchases(currentActivity: Activity): Result<List<Purchase>> {
        return withContext(Dispatchers.IO) {
            if (setupBillingClient(currentActivity)) {
                return@withContext suspendCancellableCoroutine { continuation ->
                    // Define your query parameters
                    val queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build()

                    // Query for unconsumed purchases
                    billingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchasesList ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            Logger.d("queryUnconsumedPurchases: $purchasesList")
                            // Only purchases whose purchaseState is 1 are returned. All others are
                            // left out of the result.
                            val filteredList = purchasesList.filter { purchase ->
                                purchase.purchaseState == 1
                            }
                            // Resume the coroutine with the result
                            continuation.resume(
                                Result.Success(
                                    filteredList
                                )
                            )
                        } else {
                            // Handle the error
                            continuation.resume(
                                Result.Error(
                                    exception = MegaException(
                                        MegaException.getGoogleIapCode(billingResult.responseCode),
                                        StringValue.StringResource(
                                            R.string.error_iap_third_code,
                                            billingResult.responseCode.toString()
                                        )
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                return@withContext Result.Error(exception = MegaException(111))
            }
        }
    }

    /**
     * Initiates the purchase flow for a given product.
     *
     * After the flow is launched, this function waits for the next purchase update emitted by the purchases listener.
     *
     * @param activity The current activity from which the purchase flow is initiated.
     * @param productDetails The details of the product to be purchased.
     * @return The result of the purchase flow operation.
     */
    suspend fun purchaseProduct(
        activity: Activity,
        productDetails: ProductDetails,
    ): GooglePurchaseResult {
        return withContext(Dispatchers.IO) {
            // The application context is used here, while launchBillingFlow still needs the
            // Activity itself.
            if (setupBillingClient(activity.applicationContext)) {
                // Construct the parameters for the purchase flow
                val productDetailsParamsList =
                    listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build(),
                    )

                // Define the billing flow parameters
                val billingFlowParams =
                    BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .build()

                // OK here means only that the flow was launched. The outcome arrives later through
                // purchasesUpdatedListener.
                val billingResult =
                    billingClient.launchBillingFlow(activity, billingFlowParams)
                // The update is collected only after launchBillingFlow has returned, and only the
                // first emitted update is taken, whichever product it concerns.
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Wait for the purchase update of this product
                    val purchase = when (val result = purchaseUpdates.first()) {
                        is SuccessOrErrorResult.Error -> {
                            // Any non-OK update from the listener, including a cancelled flow, is
                            // thrown to the caller instead of being returned.
                            throw result.error
                        }

                        is SuccessOrErrorResult.Success -> {
                            // Null when the update does not include this product id. The result is
                            // still returned with a null purchase.
                            result.data.firstOrNull { purchase ->
                                purchase.products.contains(productDetails.productId)
                            }
                        }
                    }
                    // The billingResult here comes from launchBillingFlow, not from the purchase
                    // update.
                    GooglePurchaseResult(
                        purchase,
                        billingResult
                    )

                } else {
                    Logger.e("Purchase flow failed with ${billingResult.responseCode}")
                    throw MegaException(
                        MegaException.getGoogleIapCode(billingResult.responseCode),
                        StringValue.StringResource(
                            R.string.error_iap_third_code,
                            billingResult.responseCode.toString()
                        )
                    )
                }
            } else {
                throw MegaException(111)
            }
        }
    }

    /**
     * Unlike queryProduct, a failed setup is thrown here rather than returned as Result.Error. A
     * non-OK response is returned inside the result rather than converted.
     */
    suspend fun queryAvailableProducts(
        currentActivity: Activity,
        productIds: List<String>,
        productType: String,
    ): GoogleProductQueryResult {
        return withContext(Dispatchers.IO) {
            if (setupBillingClient(currentActivity)) {
                return@withContext suspendCancellableCoroutine { continuation ->
                    // Constructing QueryProductDetailsParams for product details query
                    val productDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                            .setProductList(
                                productIds.map { productId ->
                                    QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(productId)
                                        .setProductType(productType)
                                        .build()
                                },
                            )
                            .build()

                    // Asynchronously query product details
                    billingClient.queryProductDetailsAsync(productDetailsParams) { billingResult, productDetailsResult ->
                        if (productDetailsResult.unfetchedProductList.isNotEmpty()) {
                            // Unfetched ids are logged with their status codes. They are simply
                            // absent from productDetailsList.
                            val unfetchedProductList =
                                productDetailsResult.unfetchedProductList.map { "${it.productId}(status=${it.statusCode})" }
                            Logger.w("queryAvailableProducts unfetched: $unfetchedProductList")
                        }

                        // Resume the coroutine with the fetched product details
                        continuation.resume(
                            GoogleProductQueryResult(
                                productDetailsResult.productDetailsList,
                                billingResult
                            )
                        )
                    }
                }
            } else {
                // Thrown, not returned, so callers must catch MegaException.
                throw MegaException(111)
            }
        }
    }

    /**
     * There is no setup or dispatcher switch here, so callers must have connected the client
     * first. queryProduct does this.
     */
    internal suspend fun queryProductDetails(
        productId: String,
        productType: String,
    ): GoogleProductQueryResult {
        // Query the available products.
        return suspendCancellableCoroutine { continuation ->
            val productList =
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build(),
                )
            val productDetailsParams =
                QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build()

            // Asynchronously query product details
            billingClient.queryProductDetailsAsync(productDetailsParams) { billingResult, productDetailsResult ->
                if (continuation.isActive) {
                    // Products that could not be fetched are logged but do not cause a failure.
                    // The result holds only the details that were fetched.
                    if (productDetailsResult.unfetchedProductList.isNotEmpty()) {
                        val unfetchedProductList =
                            productDetailsResult.unfetchedProductList.map { "${it.productId}(status=${it.statusCode})" }
                        Logger.w("queryProductDetails unfetched: $unfetchedProductList")
                    }
                    continuation.resume(
                        GoogleProductQueryResult(
                            productDetailsResult.productDetailsList,
                            billingResult
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns the first unacknowledged purchase containing productId. It returns Success(null) if
     * there is none.
     */
    suspend fun queryUnconsumedPurchase(
        productId: String,
        currentActivity: Activity,
    ): Result<Purchase?> {
        return withContext(Dispatchers.IO) {
            if (setupBillingClient(currentActivity)) {
                return@withContext suspendCancellableCoroutine { continuation ->
                    // Define the query parameters
                    val queryPurchasesParams =
                        QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                            .build()
                    // Query for unconsumed purchases of the specific product
                    billingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchasesList ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            // Filter the list to find the purchase for the given productId
                            val purchase =
                                purchasesList.firstOrNull { it.products.contains(productId) && !it.isAcknowledged }
                            // Resume the coroutine with the result
                            continuation.resume(Result.Success(purchase))
                        } else {
                            // Handle the error
                            continuation.resume(
                                Result.Error(
                                    exception = MegaException(
                                        MegaException.getGoogleIapCode(billingResult.responseCode),
                                        StringValue.StringResource(
                                            R.string.error_iap_third_code,
                                            billingResult.responseCode.toString()
                                        )
                                    )
                                )
                            )
                        }
                    }
                }
            } else {
                return@withContext Result.Error(exception = MegaException(111))
            }
        }
    }

    /**
     * Consumes the given purchase.
     *
     * This function uses Kotlin's suspend function to perform the consuming operation asynchronously.
     *
     * @param currentActivity The current activity context.
     * @param purchaseToken The token associated with the purchase to consume.
     * @return The billing result indicating the success or failure of the operation.
     * @throws MegaException If billing client setup fails.
     */
    suspend fun consumePurchase(
        currentActivity: Activity,
        purchaseToken: String,
    ): BillingResult {
        return withContext(Dispatchers.IO) {
            // A failed setup throws MegaException(111). A consume failure comes back as a non-OK
            // BillingResult.
            if (setupBillingClient(currentActivity)) {
                // The BillingClient is ready.
                return@withContext suspendCancellableCoroutine { continuation ->
                    val consumeParams =
                        ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build()

                    // The token passed back to the listener is ignored. Only the BillingResult is
                    // returned to the caller.
                    val listener =
                        ConsumeResponseListener { billingResult, _ ->
                            continuation.resume(billingResult)
                        }

                    billingClient.consumeAsync(consumeParams, listener)
                }
            } else {
                throw MegaException(111)
            }
        }
    }

}
