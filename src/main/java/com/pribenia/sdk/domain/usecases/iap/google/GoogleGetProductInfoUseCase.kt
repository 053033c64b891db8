/*
 * Fetches in-app product details from Google Play Billing for given product ids and turns the
 * outcome into a Result instead of throwing. executeGetProductList is a cold flow that emits
 * Loading, sets up the billing client, queries INAPP products and then emits one Success or Error.
 * Failures caught as Exception become Error emissions. execute drains that flow to its final value
 * and converts Success through MegaProductInfosResponse, while executeSingleProduct reuses the
 * same flow for one id.
 */
package com.pribenia.sdk.domain.usecases.iap.google

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaProductInfosResponse
import com.pribenia.sdk.data.repositories.iap.GoogleBillingRepository
import com.pribenia.sdk.domain.usecases.iap.channel.ChannelGetProductInfoUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.StringValue

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

class GoogleGetProductInfoUseCase(
    private val billingRepository: GoogleBillingRepository = GoogleBillingRepository,
) : ChannelGetProductInfoUseCase {

    override suspend fun execute(productIds: Array<String>, currentActivity: Activity): Result<MegaProductInfosResponse> {
        // dropWhile skips the leading Loading and last() suspends until the flow completes, so
        // emissions Loading then Success(list) give Success(list).
        val result = executeGetProductList(productIds, currentActivity).dropWhile {
            it == Result.Loading
        }.last()
        return when (result) {
            is Result.Success -> Result.Success(
                MegaProductInfosResponse.createFormGoogleProductDetails(result.data),
            )

            is Result.Error -> result

            else -> Result.Loading
        }
    }

    private fun executeGetProductList(
        productIds: Array<String>,
        currentActivity: Activity,
    ): Flow<Result<List<ProductDetails>>> = flow {
        try {
            // Loading goes out before the suspending setup and query so collectors can show
            // progress.
            emit(Result.Loading)

            // Init Google Play Billing
            val isSuccess = billingRepository.setupBillingClient(currentActivity)
            // A failed setup throws code 111, which the MegaException catch below turns into an
            // Error, so the product query never runs.
            if (!isSuccess) {
                throw MegaException(111)
            }

            val productQueryResult = billingRepository.queryAvailableProducts(
                currentActivity,
                productIds.toList(),
                BillingClient.ProductType.INAPP,
            )

            val billingResult = productQueryResult.billingResult
            val productDetailsList = productQueryResult.productDetailsList
            // Success needs both an OK response code and a non-null list; an OK code with a null
            // list still takes the error branch, with the code mapped by getGoogleIapCode.
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && productDetailsList != null) {
                // query success
                emit(Result.Success(data = productDetailsList))
            } else {
                // query error
                val e = MegaException(
                    code = MegaException.getGoogleIapCode(billingResult.responseCode),
                    errorString = StringValue.StringResource(
                        R.string.error_iap_third_code,
                        billingResult.responseCode.toString(),
                    ),
                )
                emit(
                    Result.Error(
                        exception = e,
                    ),
                )
            }
        } catch (e: MegaException) {
            emit(
                Result.Error(e),
            )
        } catch (e: Exception) {
            // Any other exception becomes code 9999, carrying its message, or "Unknown error" when
            // the message is null.
            val exception = MegaException(
                9999,
                errorString = StringValue.DynamicString(e.message ?: "Unknown error"),
            )
            emit(
                Result.Error(
                    exception = exception,
                ),
            )
        }
    }


    fun executeSingleProduct(
        productId: String,
        currentActivity: Activity,
    ): Flow<Result<ProductDetails>> = flow {
        // Here last() is taken without dropWhile, so this flow emits a single value, and Loading
        // is forwarded only if it is the inner flow's final value.
        executeGetProductList(arrayOf(productId), currentActivity).last().let { result ->
            when (result) {
                is Result.Error -> {
                    emit(result)
                }

                Result.Loading -> {
                    emit(Result.Loading)
                }

                is Result.Success -> {
                    // The returned list is searched by productId; an empty list or one without
                    // that id yields Error 99991.
                    result.data.find { it.productId == productId }?.let { product ->
                        emit(
                            Result.Success(
                                data = product,
                            ),
                        )
                    } ?: run {
                        emit(
                            Result.Error(
                                exception = MegaException(99991),
                            ),
                        )
                    }
                }
            }
        }
    }
}
