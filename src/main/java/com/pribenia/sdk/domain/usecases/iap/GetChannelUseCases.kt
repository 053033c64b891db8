/*
 * Resolves the StoreChannel for the current install source: Google Play yields a freshly built
 * StoreChannel.GooglePlay with no lookup, while OneStore asks OneStoreBillingRepository using the
 * activity.
 */
package com.pribenia.sdk.domain.usecases.iap

import android.app.Activity

import com.pribenia.sdk.data.model.iap.StoreChannel
import com.pribenia.sdk.data.repositories.iap.OneStoreBillingRepository

class GetChannelUseCases {
    suspend fun execute(currentActivity: Activity): StoreChannel {
        return when(IapPlatform.fromInstaller(currentActivity)) {
            IapPlatform.GooglePlay -> {
                StoreChannel.GooglePlay()
            }
            IapPlatform.OneStore -> {
                OneStoreBillingRepository.getOneStoreChannel(currentActivity)
            }
        }
    }
}
