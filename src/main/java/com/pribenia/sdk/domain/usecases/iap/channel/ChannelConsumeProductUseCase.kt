/*
 * Contract for consuming a product through a channel; unlike the two buy calls, it takes no game
 * order ID.
 */
package com.pribenia.sdk.domain.usecases.iap.channel

import android.app.Activity

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse

import kotlinx.coroutines.flow.Flow

interface ChannelConsumeProductUseCase {
        fun execute(productId: String, currentActivity: Activity, metadata:String = "" ): Flow<Result<MegaPurchaseResponse>>
}
