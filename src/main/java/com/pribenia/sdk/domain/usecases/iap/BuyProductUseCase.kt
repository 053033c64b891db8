/*
 * Dispatches a purchase without consume to the Google Play or OneStore implementation picked by
 * IapPlatform.fromInstaller on every call, passing back that channel's Flow of
 * MegaPurchaseResponse results untouched.
 */
package com.pribenia.sdk.domain.usecases.iap

import android.app.Activity

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.domain.usecases.iap.channel.ChannelBuyProductUseCase
import com.pribenia.sdk.domain.usecases.iap.google.GoogleBuyProductUseCase
import com.pribenia.sdk.domain.usecases.iap.onestore.OneStoreBuyProductUseCase

import kotlinx.coroutines.flow.Flow

class BuyProductUseCase {
    private val googleUseCase: ChannelBuyProductUseCase by lazy { GoogleBuyProductUseCase() }
    private val oneStoreUseCase: ChannelBuyProductUseCase by lazy { OneStoreBuyProductUseCase() }

    /**
     * Takes gameOrderId before productId, the reverse of BuyAndConsumeUseCase.execute, and
     * forwards them in this same order, so callers switching between the two must reorder their
     * arguments.
     */
    fun execute(
        gameOrderId: String, productId: String, currentActivity: Activity, metadata: String = ""
    ): Flow<Result<MegaPurchaseResponse>> {
        return when (IapPlatform.fromInstaller(currentActivity)) {
            IapPlatform.GooglePlay -> {
                googleUseCase.execute(gameOrderId, productId, currentActivity, metadata)
            }
            IapPlatform.OneStore -> {
                oneStoreUseCase.execute(gameOrderId, productId, currentActivity, metadata)
            }
        }
    }
}
