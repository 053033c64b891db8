/*
 * Forwards a consume request for one product to the store channel matching the app's install
 * source, returning that channel's Flow unchanged.
 */
package com.pribenia.sdk.domain.usecases.iap

import android.app.Activity

import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.data.model.unity.MegaPurchaseResponse
import com.pribenia.sdk.domain.usecases.iap.channel.ChannelConsumeProductUseCase
import com.pribenia.sdk.domain.usecases.iap.google.GoogleConsumeProductUseCase
import com.pribenia.sdk.domain.usecases.iap.onestore.OneStoreConsumeProductUseCase

import kotlinx.coroutines.flow.Flow

class ConsumeProductUseCase {
    /**
     * Created lazily on first use, so a device routed to one store never builds the other
     * delegate.
     */
    private val googleUseCase: ChannelConsumeProductUseCase by lazy { GoogleConsumeProductUseCase() }
    private val oneStoreUseCase: ChannelConsumeProductUseCase by lazy { OneStoreConsumeProductUseCase() }

    fun execute(
        productId: String,  currentActivity: Activity, metadata: String = ""
    ): Flow<Result<MegaPurchaseResponse>> {
        // No else branch is needed because IapPlatform is sealed; a new platform subtype will stop
        // this from compiling until it is handled.
        return when (IapPlatform.fromInstaller(currentActivity)) {
            IapPlatform.GooglePlay -> {
                googleUseCase.execute(productId, currentActivity, metadata)
            }
            IapPlatform.OneStore -> {
                oneStoreUseCase.execute(productId, currentActivity, metadata)
            }
        }
    }
}
