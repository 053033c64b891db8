/*
 * Holds game identity from Config.setup; an empty clientID means setup is not done.
 */
package com.pribenia.sdk.config

data class UnityConfig(
    var clientID: String = "",
    var gameID: String = "",
    var gameName: String = "",
    var iapDefault: Int = 0 // 支付方式
)
