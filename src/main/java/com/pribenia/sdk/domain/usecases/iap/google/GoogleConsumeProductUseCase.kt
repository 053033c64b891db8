/*
 * Consumes a pending Google Play purchase for one product and reports the outcome as a cold Flow
 * that first emits Loading and then one Error or Success. The flow looks up an unconsumed purchase
 * and the product details in the billing repository, then asks Google Play to consume the purchase
 * token. On success it builds a MegaPurchaseResponse, removes the locally stored purchase record,
 * and writes an order log and a Facebook purchase event. Failures in either logging step are only
 * logged and do not change the result. Each lookup failure ends the flow early.
 */
package com.pribenia.sdk.domain.usecases.iap.google

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaProduct
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.data.model.unity.MegaPurchaseStatus
import com.pribenia.sdk.data.repositories.iap.GoogleBillingRepository
import com.pribenia.sdk.domain.usecases.iap.GetChannelUseCases
import com.pribenia.sdk.domain.usecases.iap.channel.ChannelConsumeProductUseCase
import com.pribenia.sdk.domain.usecases.iap.record.CreateOrderLogUseCase
import com.pribenia.sdk.domain.usecases.iap.record.DeleteMegaPurchaseUseCase
import com.pribenia.sdk.domain.usecases.iap.record.FBLogPurchaseUseCase
import com.pribenia.sdk.domain.usecases.iap.record.GetMegaPurchaseUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.StringValue
import com.orhanobut.logger.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The billing repository defaults to the GoogleBillingRepository object, so a different repository
 * can be passed in when one is needed.
 */
class GoogleConsumeProductUseCase(
    private val billingRepository: GoogleBillingRepository = GoogleBillingRepository
) : ChannelConsumeProductUseCase{

    /**
     * These helpers are created on first use, so a flow that exits early never builds the record
     * or logging use cases.
     */
    private val getMegaPurchaseUseCase by lazy { GetMegaPurchaseUseCase() }
    private val deleteMegaPurchaseUseCase by lazy { DeleteMegaPurchaseUseCase() }
    private val createOrderLogUseCase by lazy { CreateOrderLogUseCase() }
    private val fbLogPurchaseUseCase by lazy { FBLogPurchaseUseCase() }
    private val getChannelUseCases by lazy { GetChannelUseCases() }
    /**
     * Nothing runs until the flow is collected, and each collection repeats every repository call,
     * including the consume step.
     */
    override fun execute(productId: String, currentActivity: Activity, metadata: String): Flow<Result<MegaPurchaseResponse>> = flow {
        emit(Result.Loading)
        try {
            // Check if there is an unconsumed purchase for the productId
            val unconsumedResult = billingRepository.queryUnconsumedPurchase(productId, currentActivity)
            // The error is emitted as-is and the flow stops, so product details are not fetched
            // when the purchase query fails.
            if (unconsumedResult is Result.Error) {
                emit(unconsumedResult)
                return@flow
            }

            // Fetch product details from Google Play
            val productResult = billingRepository.queryProduct(productId, currentActivity)
            if (productResult is Result.Error) {
                emit(productResult)
                return@flow
            }

            // The converted product is needed only later, for the price and currency sent to the
            // Facebook log.
            val megaProduct = MegaProduct.createFromGoogleProductDetails(
                (productResult as Result.Success<ProductDetails>).data
            )

            // This cast holds because the Error case already returned. Success can still carry
            // null, which means no unconsumed purchase exists.
            val googleUnconsumedPurchase = (unconsumedResult as Result.Success<Purchase?>).data

            // If the purchase is null, the run block emits error 2073 and returns from the whole
            // flow, so the code below always has a non-null purchase.
            val purchase = googleUnconsumedPurchase ?: run {
                // If no purchase could be found, emit an error
                emit(
                    Result.Error(
                        MegaException(
                            2073,
                            StringValue.DynamicString("No purchase found")
                        )
                    )
                )
                return@flow
            }

            // Retrieve the store channel for the given activity
            val megaChannel = getChannelUseCases.execute(currentActivity)

            // Consume the purchase with Google Play's API
            val response = billingRepository.consumePurchase(currentActivity, purchase.purchaseToken)

            // Handle failure to consume purchase
            when {
                // A non-OK billing code is mapped to a Mega error code and also put into the
                // message text. For example, a code of 7 would appear as "7" in the string
                // resource. No local records are touched in this case.
                response.responseCode != BillingClient.BillingResponseCode.OK -> {
                    emit(
                        Result.Error(
                            MegaException(
                                MegaException.getGoogleIapCode(response.responseCode),
                                StringValue.StringResource(R.string.error_iap_third_code, response.responseCode.toString())
                            )
                        )
                    )
                }

                else -> {
                    // Retrieve the game order ID associated with this product
                    val gameOrderId = getMegaPurchaseUseCase.execute(productId)?.gameOrderId ?: ""

                    // Build the MegaPurchaseResponse
                    val megaPurchaseResponse = MegaPurchaseResponse.createMegaPurchaseResponseByGooglePurchase(
                        purchase = purchase,
                        productId = productId,
                        gameOrderId = gameOrderId,
                    )

                    // The stored record is deleted only after the gameOrderId has been read from
                    // it, because reading it after deletion would fall back to an empty
                    // gameOrderId.
                    deleteMegaPurchaseUseCase.execute(megaPurchaseResponse.productId)

                    // Log the order
                    try {
                        // The order log receives the purchase token as appUID, and the status is
                        // always Completed because this branch runs only after a successful
                        // consume.
                        createOrderLogUseCase.execute(
                            productId = megaPurchaseResponse.productId,
                            gameOrderId = megaPurchaseResponse.gameOrderId,
                            transactionId = megaPurchaseResponse.transactionId,
                            appUID = megaPurchaseResponse.transactionToken,
                            channel = megaChannel.name,
                            metadata = metadata,
                            status = MegaPurchaseStatus.Completed
                        ).also {
                            // An Error result is only logged, and the flow still goes on to emit
                            // Success.
                            if (it is Result.Error) {
                                Logger.e("createOrderLog failed: productId=$productId, error=$it")
                            }
                        }

                    } catch (e: CancellationException) {
                        // Cancellation is rethrown so that cancelling the collector stops the flow
                        // instead of being logged like an ordinary failure.
                        throw e
                    } catch (e: Exception) {
                        // Any other exception from the order log is logged and ignored, because
                        // the purchase has already been consumed at this point.
                        Logger.e("createOrderLog threw: productId=$productId, error=$e")
                    }

                    // Facebook Analytics logging (non-critical)
                    try {
                        fbLogPurchaseUseCase.execute(
                            context = currentActivity,
                            amount = megaProduct.formattedPrice.toDouble(),
                            currencyCode = megaProduct.priceCurrencyCode
                        )
                    } catch (e: Exception) {
                        // Analytics failures are logged without affecting the result emitted for
                        // the consumed purchase.
                        Logger.e("fbLogPurchase failed: productId=$productId, error=$e")
                    }

                    // Emit success response
                    emit(Result.Success(megaPurchaseResponse))
                }
            }
        } catch (exception: MegaException) {
            // Handle known Mega exceptions
            emit(Result.Error(exception))
        } catch (exception: Exception) {
            // Handle unknown errors
            emit(
                Result.Error(
                    MegaException(
                        9999,
                        StringValue.DynamicString(exception.message ?: "Unknown error")
                    )
                )
            )
        }
    }
}
