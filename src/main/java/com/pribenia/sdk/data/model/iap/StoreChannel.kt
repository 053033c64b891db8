/*
 * Closed set of store channels, each with a default name string and numeric code.
 */
package com.pribenia.sdk.data.model.iap

/**
 * Defaults can be overridden, so two instances of one subclass are equal only when both values
 * match.
 */
sealed class StoreChannel(open val name: String, open val code: Int) {
    data class OneStoreKorea(
        override val name: String = "MKT_ONE",
        override val code: Int = 3
    ) : StoreChannel(name, code)

    data class OneStoreGlobal(
        override val name: String = "MKT_GLB",
        override val code: Int = 4
    ) : StoreChannel(name, code)

    data class GooglePlay(
        override val name: String = "MKT_GOOGLE",
        override val code: Int = 2
    ) : StoreChannel(name, code)
}
