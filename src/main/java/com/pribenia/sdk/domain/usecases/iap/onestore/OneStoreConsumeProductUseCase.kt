/*
 * Consumes a pending OneStore purchase for one product and reports progress as a flow of results.
 * The execute method asks the billing repository for the unconsumed purchase and loads the product
 * detail for its price and currency. It then consumes the purchase and joins it with the stored
 * MegaPurchase record to build the response. After a successful consume, it deletes that record,
 * writes a completed order log and logs the purchase through the FB use case. Failures in those
 * last two steps are only logged. All other failures become Result.Error carrying a MegaException.
 */
package com.pribenia.sdk.domain.usecases.iap.onestore

import android.app.Activity
import com.gaa.sdk.iap.ProductDetail
import com.gaa.sdk.iap.PurchaseData
import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.iap.onestore.OneStoreErrorMapper
import com.pribenia.sdk.data.model.iap.onestore.OneStoreMegaMapper
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.data.model.unity.MegaPurchaseStatus
import com.pribenia.sdk.data.repositories.iap.OneStoreBillingRepository
import com.pribenia.sdk.domain.usecases.iap.GetChannelUseCases
import com.pribenia.sdk.domain.usecases.iap.channel.ChannelConsumeProductUseCase
import com.pribenia.sdk.domain.usecases.iap.record.CreateOrderLogUseCase
import com.pribenia.sdk.domain.usecases.iap.record.DeleteMegaPurchaseUseCase
import com.pribenia.sdk.domain.usecases.iap.record.FBLogPurchaseUseCase
import com.pribenia.sdk.domain.usecases.iap.record.GetMegaPurchaseUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.StringValue
import com.orhanobut.logger.Logger
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

/**
 * Consumes a verified OneStore purchase.
 * Looks up the unconsumed purchase through the billing repository.
 */
class OneStoreConsumeProductUseCase(
    private val billingRepository: OneStoreBillingRepository = OneStoreBillingRepository
) : ChannelConsumeProductUseCase {
    /**
     * Collaborators are built lazily, on first use, and are then reused for the life of this
     * object.
     */
    private val oneStoreGetProductInfoUseCase by lazy { OneStoreGetProductInfoUseCase() }
    private val getMegaPurchaseUseCase by lazy { GetMegaPurchaseUseCase() }
    private val deleteMegaPurchaseUseCase by lazy { DeleteMegaPurchaseUseCase() }
    private val createOrderLogUseCase by lazy { CreateOrderLogUseCase() }
    private val fbLogPurchaseUseCase by lazy { FBLogPurchaseUseCase() }
    private val getChannelUseCases by lazy { GetChannelUseCases() }

    /**
     * Consume a verified OneStore purchase.
     * Looks up the unconsumed purchase through the billing repository.
     *
     * @param productId The product ID (SKU) of the purchase to consume
     * @param currentActivity The activity context for billing operations
     * @param metadata Metadata recorded with the order log
     * @return Flow emitting Loading, then the purchase response on success, or an error result on failure
     */
    override fun execute(productId: String, currentActivity: Activity, metadata: String): Flow<Result<MegaPurchaseResponse>> = flow {
        try {
            // Loading is emitted before any billing call, so collectors see it even when the
            // lookup fails at once.
            emit(Result.Loading)
            // Query for the unconsumed purchase for this product
            val unconsumedPurchaseResult = billingRepository.queryUnconsumedPurchase(productId, currentActivity)

            // An error is rethrown so the outer catch turns it into an emitted Result.Error. Any
            // other result is treated as a Success.
            when (unconsumedPurchaseResult) {
                is Result.Error -> throw unconsumedPurchaseResult.exception
                else -> {
                    // Null data means OneStore reports no pending purchase for this product. The
                    // 4070 MegaException reaches the collector through the MegaException catch at
                    // the end.
                    val purchaseData = (unconsumedPurchaseResult as Result.Success<PurchaseData?>).data
                        ?: throw MegaException(
                            4070,
                            StringValue.DynamicString("No purchase found")
                        )

                    // Fetch product info from OneStore to get price and currency
                    val productResult = oneStoreGetProductInfoUseCase.executeSingleProduct(
                        productId, currentActivity
                    ).last()

                    // The product-info flow is drained with last(), so only its final emission
                    // counts and any earlier Loading values are skipped.
                    when (productResult) {
                        is Result.Error -> throw productResult.exception
                        else -> {
                            val megaProduct = OneStoreMegaMapper.toMegaProduct((productResult as Result.Success<ProductDetail>).data)
                            // The channel name is resolved once, so the response and the order log
                            // record the same value.
                            val channel = getChannelUseCases.execute(currentActivity).name
                            // Step 1: Consume the purchase via OneStore billing library
                            val consumeResult  = billingRepository.consumePurchase(
                                purchaseData,
                                currentActivity
                            )
                            when {
                                // On a failed consume, the OneStore response code is mapped to a
                                // Mega code and also embedded raw in the message. The flow then
                                // returns early, so the stored MegaPurchase is neither read nor
                                // deleted and nothing is logged.
                                !consumeResult.isSuccess -> {
                                    val megaErrorCode = OneStoreErrorMapper.toMegaCode(
                                        consumeResult.responseCode
                                    )
                                    emit(
                                        Result.Error(
                                            MegaException(
                                                code = megaErrorCode,
                                                errorString = StringValue.StringResource(
                                                    resId = R.string.error_iap_third_code,
                                                    consumeResult.responseCode.toString()
                                                )
                                            )
                                        )
                                    )
                                    return@flow
                                }
                                else -> {
                                    // Step 2: Retrieve MegaPurchase from DB and emit result
                                    val megaPurchaseResponse = getMegaPurchaseUseCase.execute(productId)
                                    // If no stored MegaPurchase exists, gameOrderId falls back to
                                    // an empty string, and the response is still built and
                                    // emitted.
                                    val finalResponse = OneStoreMegaMapper.toMegaPurchaseResponse(
                                        purchase = purchaseData,
                                        productId = productId,
                                        gameOrderId = megaPurchaseResponse?.gameOrderId ?: "",
                                        channel = channel
                                    )
                                    // The stored record is deleted before logging, so a failing
                                    // order log cannot leave it behind.
                                    deleteMegaPurchaseUseCase.execute(finalResponse.productId)
                                    try {
                                        val orderLogResult = createOrderLogUseCase.execute(
                                            finalResponse.productId,
                                            finalResponse.gameOrderId,
                                            finalResponse.transactionId,
                                            finalResponse.transactionToken,
                                            channel,
                                            metadata,
                                            MegaPurchaseStatus.Completed
                                        )
                                        if (orderLogResult is Result.Error) {
                                            Logger.e("createOrderLog failed: productId=${productId}, error=${orderLogResult}")
                                        }
                                    } catch (e: CancellationException) {
                                        // Cancellation is rethrown so the generic catch below does
                                        // not swallow the collector's cancellation. Any other
                                        // order-log failure is only logged, and success is still
                                        // emitted.
                                        throw e
                                    } catch (e: Exception) {
                                        Logger.e("createOrderLog threw: productId=${productId}, error=${e}")
                                    }
                                    try {
                                        fbLogPurchaseUseCase.execute(currentActivity, megaProduct.formattedPrice.toDouble(), megaProduct.priceCurrencyCode)
                                    } catch (e: Exception) {
                                        Logger.e("fbLogPurchase failed: productId=${productId}, error=${e}")
                                    }
                                    // Success is emitted only after both logging attempts have
                                    // finished, whatever their outcome.
                                    emit(Result.Success(finalResponse))
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: com.pribenia.sdk.exception.MegaException) {
            // A MegaException passes through unchanged and keeps its own code, including 4070 and
            // the codes rethrown from the repository results.
            emit(Result.Error(e))
        } catch (e: Exception) {
            // Any other exception is wrapped with code 9999. Its message falls back to "Unknown
            // error" when the exception has none.
            val megaException = MegaException(
                9999,
                StringValue.DynamicString(e.message ?: "Unknown error")
            )
            emit(Result.Error(megaException))
        }
    }
}
