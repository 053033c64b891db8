/*
 * Runs a Google Play purchase as a cold flow that first emits Loading and then ends with a single
 * final result. The steps run in a fixed order: set up billing for the activity, resolve the
 * channel, log the order and save it locally in Create state, launch the purchase, then either
 * stop on an error or a pending status or go on to consume the product. Purchase records read or
 * returned along the way are written back through the save use case, so local state follows each
 * stage. Any exception thrown in these steps ends the flow with error code 1018.
 */
package com.pribenia.sdk.domain.usecases.iap.google

import android.app.Activity
import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.data.model.unity.MegaPurchaseStatus
import com.pribenia.sdk.data.repositories.iap.GoogleBillingRepository
import com.pribenia.sdk.domain.usecases.iap.ConsumeProductUseCase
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
 * Use case for the Google IAP buy and consume process
 */
class GoogleBuyAndConsumeUseCase(
    private val billingRepository: GoogleBillingRepository = GoogleBillingRepository,
) : ChannelBuyAndConsumeUseCase {

    /**
     * Each helper use case is created on first use and then reused for the life of this instance;
     * only the billing repository is passed in through the constructor.
     */
    private val buyProductUseCase: GoogleBuyProductUseCase by lazy { GoogleBuyProductUseCase() }
    private val createOrderLogUseCase: CreateOrderLogUseCase by lazy { CreateOrderLogUseCase() }
    private val getPurchaseUseCase: GetMegaPurchaseUseCase by lazy { GetMegaPurchaseUseCase() }
    private val savePurchaseUseCase: SavePurchaseUseCase by lazy { SavePurchaseUseCase() }
    private val consumeProductUseCase: ConsumeProductUseCase by lazy { ConsumeProductUseCase() }
    private val getChannelUseCases: GetChannelUseCases by lazy { GetChannelUseCases() }

    /**
     * Nothing runs until the flow is collected, and each collection repeats the whole sequence,
     * including billing setup and order logging.
     */
    override fun execute(
        productId: String,
        gameOrderId: String,
        currentActivity: Activity,
        metadata: String,
    ): Flow<Result<MegaPurchaseResponse>> = flow {
        try {
            emit(Result.Loading)

            // Setup billing client for the current activity
            val isSuccess = billingRepository.setupBillingClient(currentActivity)
            if (isSuccess.not()) {
                // Emitted here rather than thrown, so the catch block below does not turn it into
                // the generic 1018 error.
                emit(Result.Error(MegaException(111)))
                return@flow
            }

            // The channel name resolved here tags both order log entries and the saved Create
            // record.
            val channel = getChannelUseCases.execute(currentActivity)
            val channelName = channel.name

            val createOrderResult = createOrderLogUseCase.execute(
                productId = productId,
                gameOrderId = gameOrderId,
                channel = channelName,
                metadata = metadata,
                status = MegaPurchaseStatus.Create
            )
            // This is read before the Create record is saved below, so it holds whatever was
            // stored for this product beforehand, or null. It is written back if the purchase
            // fails.
            val purchase = getPurchaseUseCase.execute(productId)
            savePurchaseUseCase.execute(
                MegaPurchaseResponse.createMegaPurchaseResponseByCreate(
                    productId,
                    gameOrderId,
                    MegaPurchaseStatus.Create,
                    channel.name
                )
            )
            // The log result is checked only after the Create record has been saved, so that
            // record stays stored even when logging fails.
            if (createOrderResult is Result.Error) {
                emit(createOrderResult)
                return@flow
            }


            // Initiate purchase and wait for the result
            val purchaseResult = buyProductUseCase.execute(
                gameOrderId,
                productId,
                currentActivity,
                metadata
            ).last()

            // Only the final emission of the buy flow is examined, because last() drops earlier
            // values such as Loading.
            if (purchaseResult is Result.Error) {
                purchase?.run { savePurchaseUseCase.execute(this) }

                emit(purchaseResult)

                // Break execution if buy product is fail
                return@flow
            } else {
                // Any result that is not an error is treated as Success here, and the cast narrows
                // it so its data can be read.
                purchaseResult as Result.Success

                // The record returned by the purchase replaces the Create record, whatever its
                // status.
                savePurchaseUseCase.execute(purchaseResult.data)


                // A pending purchase is logged a second time with its transaction id and token,
                // reported as success, and not consumed.
                if (purchaseResult.data.status == MegaPurchaseStatus.Pending.status) {
                    val transactionToken = purchaseResult.data.transactionToken
                    val transactionId = purchaseResult.data.transactionId
                    createOrderLogUseCase.execute(
                        productId = productId,
                        gameOrderId = gameOrderId,
                        transactionId = transactionId,
                        appUID = transactionToken,
                        channel = channelName,
                        metadata = metadata,
                        status = MegaPurchaseStatus.Pending
                    )

                    emit(Result.Success(purchaseResult.data))
                    return@flow
                }
            }

            // This is reached only for a successful purchase that is not pending, and the consume
            // flow's last emission becomes this flow's final result.
            val consumeResult =
                consumeProductUseCase.execute(productId, currentActivity, metadata).last()
            emit(consumeResult)
        } catch (e: Exception) {
            // Exceptions from any step above, including the buy and consume flows, end up here.
            // All of them are reported with the same code and string argument, so the original
            // cause appears only in this log line.
            Logger.e("BuyAndConsumeUseCase: Exception $e")
            emit(
                Result.Error(
                    MegaException(
                        1018,
                        errorString = StringValue.StringResource(
                            R.string.error_iap_third_code,
                            "2071"
                        )
                    )
                )
            )
        }
    }
}
