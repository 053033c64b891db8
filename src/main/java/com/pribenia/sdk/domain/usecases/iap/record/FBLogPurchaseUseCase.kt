/*
 * Reports a purchase to the Facebook app-events logger, building a new logger on every call; an
 * unrecognised currency code makes Currency.getInstance throw IllegalArgumentException.
 */
package com.pribenia.sdk.domain.usecases.iap.record

import android.content.Context
import com.facebook.appevents.AppEventsLogger
import java.math.BigDecimal
import java.util.Currency

internal class FBLogPurchaseUseCase {
    fun execute(context:Context,amount:Double,currencyCode: String) {
        AppEventsLogger.newLogger(context).logPurchase(
            BigDecimal.valueOf(amount), Currency.getInstance(currencyCode)
        )
    }
}
