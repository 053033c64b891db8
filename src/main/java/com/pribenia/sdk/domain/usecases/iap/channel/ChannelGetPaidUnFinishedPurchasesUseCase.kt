package com.pribenia.sdk.domain.usecases.iap.channel

import android.app.Activity

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaPurchaseListResponse

import kotlinx.coroutines.flow.Flow

interface ChannelGetPaidUnFinishedPurchasesUseCase {
     /**
      * Finishes every paid purchase the store still holds and lists those it finished.
      */
     fun execute(currentActivity: Activity): Flow<Result<MegaPurchaseListResponse>>
}
