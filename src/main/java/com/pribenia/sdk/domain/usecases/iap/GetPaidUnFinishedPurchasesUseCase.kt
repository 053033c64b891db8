/*
 * Fetches purchases that were paid but not yet finished from the store channel matching the
 * install source, re-detected on each call, and hands back that channel's Flow of
 * MegaPurchaseListResponse results as is.
 */
package com.pribenia.sdk.domain.usecases.iap

import android.app.Activity

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaPurchaseListResponse
import com.pribenia.sdk.domain.usecases.iap.channel.ChannelGetPaidUnFinishedPurchasesUseCase
import com.pribenia.sdk.domain.usecases.iap.google.GoogleGetPaidUnFinishedPurchasesUseCase
import com.pribenia.sdk.domain.usecases.iap.onestore.OneStoreGetPaidUnFinishedPurchasesUseCase

import kotlinx.coroutines.flow.Flow

class GetPaidUnFinishedPurchasesUseCase {
    /**
     * Lazy, so the unselected channel is never instantiated.
     */
    private val googleUseCase: ChannelGetPaidUnFinishedPurchasesUseCase by lazy { GoogleGetPaidUnFinishedPurchasesUseCase() }
    private val oneStoreUseCase: ChannelGetPaidUnFinishedPurchasesUseCase by lazy { OneStoreGetPaidUnFinishedPurchasesUseCase() }
    /**
     * Only the activity is forwarded, so any filtering of the purchase list happens inside the
     * chosen channel.
     */
    fun execute(currentActivity: Activity): Flow<Result<MegaPurchaseListResponse>> {
        return when (IapPlatform.fromInstaller(currentActivity)) {
            IapPlatform.GooglePlay -> {
                googleUseCase.execute(currentActivity)
            }

            IapPlatform.OneStore -> {
                oneStoreUseCase.execute(currentActivity)
            }
        }
    }
}
