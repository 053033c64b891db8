/*
 * Handles in-app purchase records in two places. fetchCreateOrderLog reports an order event to the
 * server through MegaApiFlow. The other methods pass straight through to IAPLocalDataSource, which
 * reads, lists, saves and deletes MegaPurchaseResponse entries keyed by product id.
 */
package com.pribenia.sdk.data.repositories

import com.pribenia.sdk.data.datasource.local.IAPLocalDataSource
import com.pribenia.sdk.data.datasource.remote.IAPRemoteDataSource
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.datasource.remote.flow.MegaApiFlow
import com.pribenia.sdk.data.model.api.request.CreateOrderRequest
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse

import kotlinx.coroutines.flow.Flow

class IAPRepository(
    private val remoteSource: IAPRemoteDataSource = IAPRemoteDataSource(),
    private val localSource: IAPLocalDataSource = IAPLocalDataSource(),
    private val apiFlow: MegaApiFlow = MegaApiFlow()
) {


    /**
     * All seven values are strings and go into CreateOrderRequest by position. Their order here
     * must match that constructor's parameter order: swapping two of them would still compile but
     * would send the wrong fields.
     */
    suspend fun fetchCreateOrderLog(
        gameOrderId: String,
        productId: String,
        transactionId: String,
        appUID: String,
        action: String,
        channel: String,
        metadata: String
    ): Flow<Result<String>> {
        return apiFlow.apiFlow {
            remoteSource.fetchCreateOrder(
                CreateOrderRequest(
                    gameOrderId, productId, transactionId, appUID, action, channel, metadata
                )
            )
        }
    }

    /**
     * The nullable result comes straight from the local source unchanged. Callers must handle null
     * for a productId that has no saved entry.
     */
    fun getMegaPurchaseResponse(productId : String): MegaPurchaseResponse? {
        return localSource.getMegaPurchaseResponse(productId)
    }

    fun getMegaNotFinishPurchases(): List<MegaPurchaseResponse> {
        return localSource.getMegaNotFinishPurchases()
    }
    fun saveMegaPurchaseResponse(megaPurchaseResponse: MegaPurchaseResponse) {
        localSource.saveMegaPurchaseResponse(megaPurchaseResponse)
    }

    /**
     * Removes the entry by productId alone. Only one stored purchase per product id can be
     * addressed through this repository.
     */
    fun deleteMegaPurchaseResponse(productId : String) {
        localSource.deleteMegaPurchaseResponse(productId)
    }
}
