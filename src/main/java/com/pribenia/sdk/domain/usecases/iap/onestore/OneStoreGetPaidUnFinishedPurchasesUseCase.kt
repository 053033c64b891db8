/*
 * Runs a flow that asks the billing repository for unconsumed purchases, consumes each one in turn
 * through OneStoreConsumeProductUseCase, and returns the purchases that were consumed as a single
 * list. The flow emits Loading first and then a Success or an Error. Each consume flow is
 * collected to its last value before the next purchase is handled, so the purchases are consumed
 * one at a time. The unfinished-purchase records are read before and after the loop, but only for
 * logging.
 */
package com.pribenia.sdk.domain.usecases.iap.onestore

import android.app.Activity

import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaPurchaseListResponse
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.data.repositories.iap.OneStoreBillingRepository
import com.pribenia.sdk.domain.usecases.iap.channel.ChannelGetPaidUnFinishedPurchasesUseCase
import com.pribenia.sdk.domain.usecases.iap.record.GetNotFinishPurchaseUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.StringValue
import com.orhanobut.logger.Logger

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

class OneStoreGetPaidUnFinishedPurchasesUseCase(
    private val billingRepository: OneStoreBillingRepository = OneStoreBillingRepository
) : ChannelGetPaidUnFinishedPurchasesUseCase {
    /**
     * This is created on its first use, which is the log line before the query.
     */
    private val getNotFinishPurchaseUseCase by lazy { GetNotFinishPurchaseUseCase() }
    private val consumeProductUseCase by lazy { OneStoreConsumeProductUseCase() }

    override fun execute(currentActivity: Activity): Flow<Result<MegaPurchaseListResponse>> =
        flow {
            try {
                emit(Result.Loading)
                Logger.d("before NotFinishPurchases: ${getNotFinishPurchaseUseCase.execute()}")
                val results = mutableListOf<MegaPurchaseResponse>()
                
                // Step 1: Query all unconsumed purchases
                val queryResult = billingRepository.queryUnconsumedPurchases(currentActivity)
                // When the query fails, its error is emitted as it is and the flow ends without a
                // Success.
                if (queryResult is Result.Error) {
                    emit(queryResult)
                    return@flow
                }
                
                // Any result that is not an Error is cast to Success here; if the cast fails, the
                // general catch below reports error 4072.
                val unconsumedPurchases = (queryResult as Result.Success).data
                
                // Step 2: Consume each purchase
                for (unconsumedPurchase in unconsumedPurchases) {
                    Logger.d("unconsumedPurchase: $unconsumedPurchase")
                    // last() waits for the consume flow to complete; if that flow emits nothing,
                    // it throws, and the general catch reports error 4072.
                    val consumeResult = consumeProductUseCase.execute(
                        unconsumedPurchase.productId,
                        currentActivity
                    ).last()

                    // A failed consume is logged and skipped, so the loop goes on; for example,
                    // three unconsumed purchases with one failure give two results.
                    when (consumeResult) {
                        is Result.Success -> results.add(consumeResult.data)
                        else -> Logger.e("consume failed: productId=${unconsumedPurchase.productId}, error=$consumeResult")
                    }
                }
                Logger.d("after NotFinishPurchases: ${getNotFinishPurchaseUseCase.execute()}")
                
                // This emits Success even when every consume failed, and the array is then empty.
                emit(Result.Success(MegaPurchaseListResponse(results.toTypedArray())))
            } catch (e: MegaException) {
                emit(Result.Error(e))
            } catch (e: Exception) {
                // Any exception that is not a MegaException is reported under the fixed code 4072.
                emit(
                    Result.Error(
                        MegaException(
                            4072, StringValue.StringResource(
                                R.string.error_iap_third_code, "4072"
                            )
                        )
                    )
                )
            }
        }
}
