/*
 * Routes a combined buy-and-consume request to the store-specific implementation chosen from how
 * the app was installed. Each call re-runs the installer check, then returns the selected
 * channel's Flow unchanged, so collection, threading and error results are all governed by that
 * channel.
 */
package com.pribenia.sdk.domain.usecases.iap

import android.app.Activity

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.domain.usecases.iap.channel.ChannelBuyAndConsumeUseCase
import com.pribenia.sdk.domain.usecases.iap.google.GoogleBuyAndConsumeUseCase
import com.pribenia.sdk.domain.usecases.iap.onestore.OneStoreBuyAndConsumeUseCase

import kotlinx.coroutines.flow.Flow

class BuyAndConsumeUseCase {
    /**
     * Lazy, so only the channel actually selected is ever constructed; both fields share the
     * ChannelBuyAndConsumeUseCase contract.
     */
    private val googleUseCase: ChannelBuyAndConsumeUseCase by lazy { GoogleBuyAndConsumeUseCase() }
    private val oneStoreUseCase: ChannelBuyAndConsumeUseCase by lazy { OneStoreBuyAndConsumeUseCase() }


    fun execute(
        productId: String, gameOrderId: String, currentActivity: Activity, metadata: String = ""
    ): Flow<Result<MegaPurchaseResponse>> {
        return when (IapPlatform.fromInstaller(currentActivity)) {
            IapPlatform.GooglePlay -> {
                googleUseCase.execute(productId, gameOrderId, currentActivity, metadata)
            }

            IapPlatform.OneStore -> {
                oneStoreUseCase.execute(productId, gameOrderId, currentActivity, metadata)
            }
        }
    }
}
