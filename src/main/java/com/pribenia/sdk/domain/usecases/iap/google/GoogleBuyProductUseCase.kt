/*
 * Buys a Google Play product as a cold Flow. It emits Loading, looks up the product details
 * through GoogleGetProductInfoUseCase, launches the purchase through the billing repository, and
 * then emits one final Success or Error. Exceptions thrown along the way are caught and emitted as
 * Result.Error rather than thrown to the collector.
 */
package com.pribenia.sdk.domain.usecases.iap.google

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.data.repositories.iap.GoogleBillingRepository
import com.pribenia.sdk.domain.usecases.iap.channel.ChannelBuyProductUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.StringValue
import com.orhanobut.logger.Logger

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

/**
 * Google Play 购买商品用例
 */
class GoogleBuyProductUseCase(
    private val billingRepository: GoogleBillingRepository = GoogleBillingRepository
) : ChannelBuyProductUseCase {
    /**
     * Created on the first purchase and reused by later calls on this instance.
     */
    private val getProductInfoUseCase by lazy { GoogleGetProductInfoUseCase() }

    override fun execute(
        gameOrderId: String,
        productId: String,
        currentActivity: Activity,
        metadata: String
    ): Flow<Result<MegaPurchaseResponse>> {
        return flow {
            try {
                emit(Result.Loading)

                // last() waits for the lookup flow to finish and keeps only its final value,
                // skipping any intermediate Loading. If that flow emits nothing, last() throws
                // NoSuchElementException, which the generic catch below turns into code 2074.
                val getProductResult = getProductInfoUseCase.executeSingleProduct(productId, currentActivity).last()
                if (getProductResult is Result.Error) {
                    emit(getProductResult)
                    return@flow
                }
                // Once Error is excluded, the final value is assumed to be Success. Any other type
                // throws ClassCastException, which also ends up as code 2074.
                val productDetails = (getProductResult as Result.Success<ProductDetails>).data
                val purchaseResult = billingRepository.purchaseProduct(
                    currentActivity,
                    productDetails
                )

                // Only OK is treated as a purchase. Any other code, such as USER_CANCELED, goes to
                // the else branch.
                if (purchaseResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val purchase = purchaseResult.purchase
                        ?: throw com.pribenia.sdk.exception.MegaException(9999)
                    val result = MegaPurchaseResponse.createMegaPurchaseResponseByGooglePurchase(
                        purchase,
                        productId,
                        gameOrderId
                    )
                    emit(Result.Success(result))
                } else {
                    Logger.d("purchaseResult.billingResult.responseCode: " + purchaseResult.billingResult.responseCode)
                    // Maps the Google response code to an SDK code through getGoogleIapCode, and
                    // keeps the raw Google code in the message text.
                    val megaException = com.pribenia.sdk.exception.MegaException(
                        MegaException.getGoogleIapCode(purchaseResult.billingResult.responseCode),
                        StringValue.StringResource(
                            R.string.error_iap_third_code,
                            purchaseResult.billingResult.responseCode.toString()
                        )
                    )
                    emit(Result.Error(megaException))
                }
            } catch (e: MegaException) {
                Logger.e("buyProductUseCase MegaException: $e")
                emit(Result.Error(e))
            } catch (e: Exception) {
                Logger.e("buyProductUseCase Exception: $e")
                // Any other exception becomes code 2074, carrying its message or "Unknown error".
                val megaException = com.pribenia.sdk.exception.MegaException(
                    2074,
                    StringValue.DynamicString(e.message ?: "Unknown error")
                )
                emit(Result.Error(megaException))
            }
        }
    }
}
