/*
 * Consumes a purchased product and reports the outcome to Unity. It follows the same flow
 * reduction as buyProduct: the last non-leading-Loading result is taken. A success is stamped with
 * orderJson and serialized, and an error goes to onError.
 */
package com.pribenia.sdk

import android.app.Activity
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.iap.ConsumeProductUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.last
import kotlinx.serialization.encodeToString

suspend fun consumeProduct(
    consumeProductUseCase: ConsumeProductUseCase,
    productId: String,
    currentActivity: Activity,
    metadata: String,
    orderJson: String,
) {
    val result = consumeProductUseCase.execute(
            productId,
            currentActivity,
            metadata
        )
        .flowOn(Dispatchers.IO)
        .dropWhile { it == Result.Loading }
        .last()

    when (result) {
        is Result.Success -> UnityCallbackManager.callbackToUnity(
            UnityCallbackManager.json.encodeToString(
                result.data.copy(orderJson = orderJson)
            ),
            ""
        )

        is Result.Error -> UnityCallbackManager.onError(result.exception)
        // Unlike buyProduct, a trailing Loading is ignored here, so Unity receives no callback at
        // all.
        Result.Loading -> {}
    }
}
