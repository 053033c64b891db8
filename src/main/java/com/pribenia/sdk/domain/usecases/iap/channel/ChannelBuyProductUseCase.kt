/*
 * Contract for a channel purchase only; here gameOrderId comes before productId, the reverse of
 * the buy-and-consume call.
 */
package com.pribenia.sdk.domain.usecases.iap.channel

import android.app.Activity

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse

import kotlinx.coroutines.flow.Flow

interface ChannelBuyProductUseCase {
     fun execute(gameOrderId: String, productId: String, currentActivity: Activity, metadata: String = "" ): Flow<Result<MegaPurchaseResponse>>
}
