package com.pribenia.sdk.domain.usecases.iap.onestore

import android.app.Activity

import com.gaa.sdk.iap.ProductDetail
import com.pribenia.sdk.R
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.iap.onestore.OneStoreErrorMapper
import com.pribenia.sdk.data.model.iap.onestore.OneStoreMegaMapper
import com.pribenia.sdk.data.model.unity.MegaProductInfosResponse
import com.pribenia.sdk.data.repositories.iap.OneStoreBillingRepository
import com.pribenia.sdk.domain.usecases.iap.channel.ChannelGetProductInfoUseCase
import com.pribenia.sdk.exception.MegaException
import com.pribenia.sdk.presentation.util.StringValue
import com.orhanobut.logger.Logger

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.last

/**
 * Use case for retrieving product information from OneStore billing system.
 *
 * This class fetches product details through the OneStore billing repository
 * and transforms the response into Mega SDK's standardized product format.
 *
 * Key responsibilities:
 * - Setting up the OneStore billing client
 * - Querying product details from the OneStore billing service
 * - Transforming OneStore product details to Mega's format
 * - Handling billing errors and service unavailability
 * - Providing both batch and single-product query capabilities
 */
class OneStoreGetProductInfoUseCase(
    private val billingRepository: OneStoreBillingRepository = OneStoreBillingRepository
) : ChannelGetProductInfoUseCase {
    /**
     * Retrieves product information from OneStore for the specified product IDs.
     *
     * This method:
     * 1. Executes a query to OneStore's billing service with the provided product IDs
     * 2. Waits for the operation to complete (skipping any intermediate loading states)
     * 3. Transforms the successful response to Mega's product info format
     * 4. Propagates any errors that occurred during the query process
     *
     * @param productIds Array of product IDs to query
     * @param currentActivity Activity context required for OneStore billing API calls
     * @return Result containing product information in Mega's format or an error
     */
    override suspend fun execute(
        productIds: Array<String>,
        currentActivity: Activity
    ): Result<MegaProductInfosResponse> {
        // last() waits for the whole flow to finish, so this suspends through client setup and the
        // query. The list flow always emits Loading first and then one Success or Error.
        return executeGetProductList(productIds, currentActivity)
            .dropWhile { it == Result.Loading } // Skip loading state
            .last().let { result ->
                // Convert results to Mega's format
                when(result) {
                    is Result.Success<*> -> Result.Success(
                        OneStoreMegaMapper.toMegaProductInfosResponse(
                            result.data as List<ProductDetail>
                        )
                    )
                    is Result.Error -> result
                    else -> Result.Loading
                }
            }
    }

    /**
     * Executes the product list query to the OneStore billing service.
     *
     * This private method:
     * 1. Sets up the billing client connection
     * 2. Queries available products with the provided IDs
     * 3. Handles the query response and transforms it to a flow of results
     * 4. Manages exceptions and error conditions
     *
     * @param productIds Array of product IDs to query
     * @param currentActivity Activity context required for OneStore billing API calls
     * @return Flow of Result objects containing product details or errors
     */
    private fun executeGetProductList(
        productIds: Array<String>,
        currentActivity: Activity
    ): Flow<Result<List<ProductDetail>>> = flow {
        try {
            // Emitted before any billing work, so collectors can show progress; execute skips it.
            emit(Result.Loading)

            // Set up billing client connection
            val isBillingClientSetup = billingRepository.setupBillingClient(currentActivity)

            // A failed setup is thrown rather than emitted, so the catch below turns it into a
            // Result.Error with code 111.
            if (!isBillingClientSetup) {
                // Billing client could not be set up
                throw MegaException(
                    code = 111,
                )
            }

            // Get products details from OneStore
            Logger.d("executeGetProductList: productIds ${productIds.contentToString()}")
            // Only the "inapp" product type is queried, and the IDs are passed as given,
            // duplicates included.
            val queryResult = billingRepository.queryAvailableProducts(
                currentActivity = currentActivity,
                productIds = productIds.toList(),
                productTypes = "inapp"
            )
            Logger.d("executeGetProductList: queryResult ${queryResult}")
            val iapResult = queryResult.billingResult
            val productDetailsList = queryResult.productDetailsList

            // Both checks are needed: a success code with a null list is treated as a failure and
            // reported with its response code.
            if (iapResult.isSuccess && productDetailsList != null) {
                emit(Result.Success(productDetailsList))
            } else {
                Logger.e("executeGetProductList fail: iapResult $iapResult")
                // The mapped code goes to callers, while the raw OneStore response code is kept as
                // the message argument so the original value stays visible.
                val megaErrorCode = OneStoreErrorMapper.toMegaCode(iapResult.responseCode)
                val error = MegaException(
                    code = megaErrorCode,
                    errorString = StringValue.StringResource(
                        resId = R.string.error_iap_third_code,
                        iapResult.responseCode.toString(),
                    )
                )
                emit(Result.Error(error))
            }
        } catch (e: MegaException) {
            // Caught before the general handler so a MegaException raised here, such as code 111,
            // keeps its own code instead of becoming 9999.
            emit(Result.Error(e))
        } catch (e: Exception) {
            // Unexpected failure
            val error = MegaException(
                code = 9999,
                errorString = StringValue.DynamicString(e.message ?: "Unknown error")
            )
            // Any other exception becomes code 9999 with its message, or "Unknown error" when the
            // message is null.
            emit(Result.Error(error))
        }
    }

    /**
     * Retrieves information for a single product from OneStore.
     *
     * This convenience method:
     * 1. Calls the batch query method with a single product ID
     * 2. Searches the results for the specific product
     * 3. Returns the product if found, or an error if not found
     * 4. Propagates any errors that occurred during the query
     *
     * @param productId The ID of the product to retrieve
     * @param currentActivity Activity context required for OneStore billing API calls
     * @return Flow of Result objects containing the product details or an error
     */
    fun executeSingleProduct(
        productId: String,
        currentActivity: Activity
    ): Flow<Result<ProductDetail>> = flow {
        // last() resolves to the Success or Error that always follows the initial Loading, so
        // collectors of this flow never see that first Loading.
        executeGetProductList(arrayOf(productId), currentActivity).last().let { result ->
            when(result) {
                is Result.Success<List<ProductDetail>> -> {
                    // Find the specific product we requested
                    result.data.find { it.productId == productId }?.let { product ->
                        emit(Result.Success(product))
                    } ?: run {
                        // Requested product not in the query result
                        val error = MegaException(
                            code = 99991
                        )
                        // An empty result, or one lacking this exact productId, becomes code 99991
                        // instead of a success.
                        emit(Result.Error(error))
                    }
                }
                is Result.Error -> emit(result)
                is Result.Loading -> {
                    emit(Result.Loading)
                }
            }
        }
    }

}
