/*
 * Buys a ONE store product as a Flow of Result values. It first emits Loading, then looks up the
 * product detail and launches the purchase through the billing repository. A successful purchase
 * is mapped to a MegaPurchaseResponse tagged with the current channel name. Every failure ends the
 * flow with a single Result.Error, whether it comes from the lookup, a non-success billing code or
 * a thrown exception.
 */
package com.pribenia.sdk.domain.usecases.iap.onestore

import android.app.Activity

import com.gaa.sdk.iap.ProductDetail
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.iap.onestore.OneStoreErrorMapper
import com.pribenia.sdk.data.model.iap.onestore.OneStoreMegaMapper
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.data.repositories.iap.OneStoreBillingRepository
import com.pribenia.sdk.domain.usecases.iap.GetChannelUseCases
import com.pribenia.sdk.domain.usecases.iap.channel.ChannelBuyProductUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.StringValue
import com.pribenia.sdk.R
import com.orhanobut.logger.Logger

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

class OneStoreBuyProductUseCase(
    private val billingRepository: OneStoreBillingRepository = OneStoreBillingRepository
) : ChannelBuyProductUseCase {

    /**
     * Lazy, so the lookup use case is only built when execute first runs.
     */
    private val getProductInfoUseCase by lazy { OneStoreGetProductInfoUseCase() }
    private val getChannelUseCases by lazy { GetChannelUseCases() }
    override fun execute(
        gameOrderId: String,
        productId: String,
        currentActivity: Activity,
        metadata: String
    ): Flow<Result<MegaPurchaseResponse>> = flow {
        try {
            emit(Result.Loading)

            // last() collects the lookup flow to completion and keeps only its final value, so its
            // own Loading emissions never reach this flow's collector.
            val result = getProductInfoUseCase.executeSingleProduct(productId, currentActivity).last()
            Logger.d("getProductInfoUseCase: productResult $result")
            if (result is Result.Error) {
                emit(result)
                return@flow
            }

            // Any lookup result that is not an Error is treated as Success by this cast.
            val purchaseResult =
                billingRepository.purchaseProduct(currentActivity, (result as Result.Success<ProductDetail>).data)
            Logger.d("getProductInfoUseCase: purchaseResult $purchaseResult")

            // The channel is resolved whatever the billing outcome, but its name is only used in
            // the success response.
            val channel = getChannelUseCases.execute(currentActivity)

            if (purchaseResult.iapResult.isSuccess()) {
                // A success code that comes without a purchase object is reported as MegaException
                // 9999 through the first catch.
                val purchase = purchaseResult.purchase ?: throw MegaException(9999)
                val response = OneStoreMegaMapper.toMegaPurchaseResponse(
                    purchase, productId, gameOrderId, channel.name
                )

                emit(Result.Success(response))
            } else {
                Logger.d("purchaseResult.billingResult.responseCode: ${purchaseResult.iapResult.responseCode}")

                // The raw billing response code is used twice: it is mapped to the SDK error code
                // and inserted into the localized message text.
                val megaError = MegaException(
                    OneStoreErrorMapper.toMegaCode(purchaseResult.iapResult.responseCode),
                    StringValue.StringResource(
                        R.string.error_iap_third_code,
                        purchaseResult.iapResult.responseCode.toString()
                    )
                )
                emit(Result.Error(megaError))
                return@flow
            }

        } catch (e: MegaException) {
            // MegaExceptions keep their own code; any other exception is wrapped below with code
            // 2074 and its message, or "Unknown error" when the message is null.
            Logger.e("buyProductUseCase MegaException: $e")
            emit(Result.Error(e))
        } catch (e: Exception) {
            Logger.e("buyProductUseCase Exception: $e")
            emit(
                Result.Error(
                    MegaException(
                        2074,
                        StringValue.DynamicString(e.message ?: "Unknown error")
                    )
                )
            )
        }
    }
}
