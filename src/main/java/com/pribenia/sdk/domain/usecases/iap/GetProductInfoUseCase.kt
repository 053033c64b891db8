/*
 * Looks up product details for a batch of ids through the store channel matching the install
 * source. Unlike the other facades it suspends and returns one Result rather than a Flow, so
 * callers must invoke it from a coroutine.
 */
package com.pribenia.sdk.domain.usecases.iap

import android.app.Activity

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaProductInfosResponse
import com.pribenia.sdk.domain.usecases.iap.channel.ChannelGetProductInfoUseCase
import com.pribenia.sdk.domain.usecases.iap.google.GoogleGetProductInfoUseCase
import com.pribenia.sdk.domain.usecases.iap.onestore.OneStoreGetProductInfoUseCase

class GetProductInfoUseCase{
    private val googleUseCase: ChannelGetProductInfoUseCase by lazy { GoogleGetProductInfoUseCase() }
    private val oneStoreUseCase: ChannelGetProductInfoUseCase by lazy { OneStoreGetProductInfoUseCase() }
    /**
     * The productIds array is passed through as is; no empty-array check is made here.
     */
    suspend fun execute(productIds: Array<String>, currentActivity: Activity): Result<MegaProductInfosResponse> {
        return when(IapPlatform.fromInstaller(currentActivity)) {
            IapPlatform.GooglePlay -> {
                googleUseCase.execute(productIds, currentActivity)
            }
            IapPlatform.OneStore -> {
                oneStoreUseCase.execute(productIds, currentActivity)
            }
        }
    }

}
