/*
 * Runs a OneStore purchase as a Flow of Result values, emitting Loading first and then one final
 * Success or Error. It sets up the billing client, resolves the channel, writes a Create order log
 * and saves a Create purchase, then waits for the buy flow's last result. An Error result restores
 * the purchase read before the Create save, and a Pending success gets a second order log carrying
 * its transaction token and id. Any exception becomes a single Error with code 1018.
 */
package com.pribenia.sdk.domain.usecases.iap.onestore

import android.app.Activity
import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.data.model.unity.MegaPurchaseStatus
import com.pribenia.sdk.data.repositories.iap.OneStoreBillingRepository
import com.pribenia.sdk.domain.usecases.iap.GetChannelUseCases
import com.pribenia.sdk.domain.usecases.iap.channel.ChannelBuyAndConsumeUseCase
import com.pribenia.sdk.domain.usecases.iap.record.CreateOrderLogUseCase
import com.pribenia.sdk.domain.usecases.iap.record.GetMegaPurchaseUseCase
import com.pribenia.sdk.domain.usecases.iap.record.SavePurchaseUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.StringValue
import com.orhanobut.logger.Logger
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

/**
 * The repository defaults to the OneStoreBillingRepository object, and every helper use case is
 * created lazily on first use.
 */
internal class OneStoreBuyAndConsumeUseCase(private val billingRepository: OneStoreBillingRepository = OneStoreBillingRepository) : ChannelBuyAndConsumeUseCase {
    private val buyProductUseCase by lazy { OneStoreBuyProductUseCase() }
    private val createOrderLogUseCase by lazy { CreateOrderLogUseCase() }
    private val getPurchaseUseCase by lazy { GetMegaPurchaseUseCase() }
    private val savePurchaseUseCase by lazy { SavePurchaseUseCase() }
    private val channelUseCases by lazy { GetChannelUseCases() }

    override fun execute(
        productId: String,
        gameOrderId: String,
        currentActivity: Activity,
        metadata: String
    ): Flow<Result<MegaPurchaseResponse>> = flow {
        try {
            emit(Result.Loading)
            val isBillingClientInitialized = billingRepository.setupBillingClient(context = currentActivity)
            // Thrown before any order log or purchase is written, so a failed setup leaves stored
            // state untouched.
            if (!isBillingClientInitialized) throw MegaException(111)
            val channelState = channelUseCases.execute(currentActivity)
            val channel = channelState.name

            //Create OrderLog
            val resultLog = createOrderLogUseCase.execute(productId,gameOrderId,channel = channel,metadata = metadata,status = MegaPurchaseStatus.Create)
            // Read before the Create purchase is saved below, so it holds the prior state used for
            // rollback on a buy error.
            val megaPurchase = getPurchaseUseCase.execute(productId)


            // Save created purchase
            val createdPurchase = MegaPurchaseResponse.createMegaPurchaseResponseByCreate(productId,gameOrderId,MegaPurchaseStatus.Create,channel)
            // Saved even when the order log failed, because the log result is checked only
            // afterwards.
            savePurchaseUseCase.execute(createdPurchase)

            // if orderLog error,return
            if(resultLog is Result.Error){
                emit(resultLog)
                return@flow
            }
            Logger.d("OneStoreBuyAndConsumeUseCase: productId $productId, gameOrderId $gameOrderId")
            val flow = buyProductUseCase.execute(gameOrderId, productId, currentActivity, metadata)

            // last() suspends until the buy flow completes and keeps only its final value; an
            // empty flow throws, which ends in the catch below.
            val buyResult = flow.last()
            Logger.d("OneStoreBuyAndConsumeUseCase: buyResult $buyResult")
            // by result error
            if (buyResult is Result.Error) {
                // 이전 상태로 변경
                if (megaPurchase != null) savePurchaseUseCase.execute(megaPurchase)
                emit(buyResult)
                return@flow
            }

            // Every final value that is not an Error is treated as a Success here.
            val success = (buyResult as Result.Success<MegaPurchaseResponse>).data
            savePurchaseUseCase.execute(success)

            // Compares the response's status against the status field of the Pending enum value.
            if(success.status == MegaPurchaseStatus.Pending.status){
                // create order log transactionToken
                val transactionToken = success.transactionToken
                val transactionId = success.transactionId
                createOrderLogUseCase.execute(productId,gameOrderId,transactionId,transactionToken,channel,metadata,MegaPurchaseStatus.Pending)

                emit(Result.Success(success))
            } else {
                Logger.d("channel: $channel")
                // Non-Pending successes are emitted as they are, with no second order log.
                emit(buyResult)
            }
        } catch (e: Exception) {
            Logger.e("BuyAndConsumeUseCase: Exception $e")
            // The original exception is only logged; callers always receive code 1018 with "2071"
            // passed to the string resource.
            emit(Result.Error(MegaException(1018,StringValue.StringResource(R.string.error_iap_third_code,"2071"))))
        }
    }

}
