/*
 * Runs a buy-and-consume purchase and reports the final outcome to Unity. The use-case flow is
 * reduced to one result. On success, the data gets the caller's orderJson, is serialized with the
 * shared JSON instance and sent with an empty second argument. Errors go to the error callback.
 */
package com.pribenia.sdk

import android.app.Activity
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.iap.BuyAndConsumeUseCase
import com.pribenia.sdk.exception.MegaException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.last
import kotlinx.serialization.encodeToString

suspend fun buyProduct(
    buyAndConsumeUseCase: BuyAndConsumeUseCase,
    productId: String,
    gameOrderId: String,
    currentActivity: Activity,
    metadata: String,
    orderJson: String,
) {
    // Runs the upstream flow on the IO dispatcher and drops only the leading Loading values.
    // last() keeps the final emission, and it throws if the flow completes without emitting.
    val result = buyAndConsumeUseCase.execute(
            productId,
            gameOrderId,
            currentActivity,
            metadata
        )
        .flowOn(Dispatchers.IO)
        .dropWhile { it == Result.Loading }
        .last()

    when (result) {
        is Result.Success -> UnityCallbackManager.callbackToUnity(
            UnityCallbackManager.json.encodeToString(
                result.data.copy(orderJson = orderJson),
            ),
            ""
        )

        is Result.Error -> UnityCallbackManager.onError(result.exception)
        // Reached only when a Loading arrives after a non-Loading value and ends the flow. It is
        // reported as error code 2070.
        Result.Loading -> UnityCallbackManager.onError(MegaException(2070))
    }
}
