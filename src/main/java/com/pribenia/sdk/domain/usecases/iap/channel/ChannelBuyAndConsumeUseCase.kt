/*
 * Contract for a channel purchase that also consumes the product, with results delivered as a flow
 * of wrapped purchase responses.
 */
package com.pribenia.sdk.domain.usecases.iap.channel

import android.app.Activity

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse

import kotlinx.coroutines.flow.Flow

interface ChannelBuyAndConsumeUseCase {
     fun execute(productId: String, gameOrderId: String, currentActivity:Activity, metadata: String = "" ): Flow<Result<MegaPurchaseResponse>>
}
