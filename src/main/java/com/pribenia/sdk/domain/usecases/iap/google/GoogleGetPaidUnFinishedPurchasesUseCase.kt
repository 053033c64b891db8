/*
 * Queries Google Play for purchases that have not been consumed, consumes each one by its first
 * product id, and returns the consumed results as one list. The flow first emits Loading, then
 * emits either the repository's error or one Success. A MegaException becomes an Error result, and
 * any other exception becomes an Error with code 2072. A purchase that fails to consume is logged
 * and left out of the list instead of failing the whole call.
 */
package com.pribenia.sdk.domain.usecases.iap.google

import android.app.Activity

import com.android.billingclient.api.Purchase
import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaPurchaseListResponse
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.data.repositories.iap.GoogleBillingRepository
import com.pribenia.sdk.domain.usecases.iap.channel.ChannelGetPaidUnFinishedPurchasesUseCase
import com.pribenia.sdk.domain.usecases.iap.record.GetNotFinishPurchaseUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.StringValue
import com.orhanobut.logger.Logger

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

/**
 * @description 查询未完成的付费订单消耗并返回数据
 */
class GoogleGetPaidUnFinishedPurchasesUseCase(
    private val billingRepository: GoogleBillingRepository = GoogleBillingRepository
) : ChannelGetPaidUnFinishedPurchasesUseCase {

    /**
     * Built on first use; the two log lines call it to show the pending records before and after
     * consumption.
     */
    private val getNotFinishPurchaseUseCase: GetNotFinishPurchaseUseCase by lazy {
        GetNotFinishPurchaseUseCase()
    }

    private val consumeProductUseCase: GoogleConsumeProductUseCase by lazy {
        GoogleConsumeProductUseCase()
    }

    override fun execute(currentActivity: Activity): Flow<Result<MegaPurchaseListResponse>> = flow {
        try {
            emit(Result.Loading)

            Logger.d("before NotFinishPurchases: ${getNotFinishPurchaseUseCase.execute()}")
            val purchaseResult = mutableListOf<MegaPurchaseResponse>()
            val actionResult = billingRepository.queryUnconsumedPurchases(currentActivity)
            // If the query fails, its error is emitted and the flow ends without a Success.
            if (actionResult is Result.Error) {
                emit(actionResult)
                return@flow
            }

            (actionResult as Result.Success<List<Purchase>>).data.forEach { unconsumedPurchase ->
                Logger.d("unconsumedPurchase: $unconsumedPurchase")
                // 消耗
                val productId = unconsumedPurchase.products.first()
                // last() runs the consume flow to the end and keeps only its final value, so
                // earlier Loading emissions are skipped; an empty flow throws here and ends up as
                // the 2072 error.
                val purchaseConsume =
                    consumeProductUseCase.execute(productId, currentActivity).last()
                if (purchaseConsume is Result.Success) {
                    purchaseResult.add(purchaseConsume.data)
                } else {
                    Logger.e("consume failed: productId=$productId, error=$purchaseConsume")
                }

            }
            Logger.d("after NotFinishPurchases: ${getNotFinishPurchaseUseCase.execute()}")

            // Three purchases with one failed consumption give two entries; with none unconsumed
            // the array is empty.
            emit(Result.Success(MegaPurchaseListResponse(purchaseResult.toTypedArray())))
        } catch (e: MegaException) {
            emit(Result.Error(e))
        } catch (e: Exception) {
            // 捕获未知异常
            emit(
                Result.Error(
                    MegaException(
                        2072,
                        StringValue.StringResource(R.string.error_iap_third_code, "2072")
                    )
                )
            )
        }
    }
}
