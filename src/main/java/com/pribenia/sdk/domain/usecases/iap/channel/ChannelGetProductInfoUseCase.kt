package com.pribenia.sdk.domain.usecases.iap.channel

import android.app.Activity

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaProductInfosResponse

interface ChannelGetProductInfoUseCase {
     /**
      * Suspends and returns one Result, not a Flow, unlike the purchase use cases.
      */
     suspend fun execute(productIds: Array<String>, currentActivity: Activity): Result<MegaProductInfosResponse>
}
