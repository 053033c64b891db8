package com.pribenia.sdk.example

import com.gaa.sdk.iap.OneStoreShop
import com.pribenia.sdk.MegaSDK
import com.pribenia.sdk.data.model.unity.LoginResult
import com.pribenia.sdk.domain.usecases.login.SaveLoginResultUseCase
import com.pribenia.sdk.testing.UnityGame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The README's example, not a test (surefire runs it only when named): plays Unity's part against
 * the back-end stand-in and prints every reply. Input: system properties example.clientId,
 * example.gameId, example.gameName, example.environment, example.iapDefault, example.locale,
 * example.email, example.password, example.productIds (comma-separated).
 */
@RunWith(RobolectricTestRunner::class)
class UnityExample {
    private fun prop(name: String, default: String): String = System.getProperty("example.$name", default)

    @Test
    fun run() {
        val clientID = prop("clientId", "client-1")
        val gameID = prop("gameId", "1001")
        val environment = prop("environment", "0").toLong()
        val locale = prop("locale", "en-US")
        val server = UnityGame.startBackend(environment)
        (1..5).forEach { server.backend.publishAnnouncement(gameID, it, System.currentTimeMillis() / 1000) }
        val unity = UnityGame(print = true)
        fun ask(name: String, operation: (String, com.pribenia.sdk.KotlinCallback) -> Unit) {
            println("> $name")
            unity.ask(operation)
        }

        ask("init") { id, cb -> MegaSDK.init(id, unity.activity, cb) }
        ask("setup") { id, cb ->
            MegaSDK.setup(id, clientID, gameID, prop("gameName", "Game"), environment, prop("iapDefault", "1").toInt(), cb)
        }
        ask("checkToken (nobody logged in)", MegaSDK::checkToken)
        ask("getAnnouncementUrl") { id, cb -> MegaSDK.getAnnouncementUrl(id, locale, cb) }
        ask("getAnnouncementInfo") { id, cb -> MegaSDK.getAnnouncementInfo(id, locale, cb) }

        // A player who logged in before: the account on the back end and the login record the
        // login screen leaves in the SDK.
        val email = prop("email", "player@example.com")
        val registered = server.backend.register(clientID, email, prop("password", "secret-123")).second
        val (account, session) = server.backend.bindGameId(registered, "")
        SaveLoginResultUseCase().execute(
            LoginResult(false, session.token, session.refreshToken, account.gameId, account.userId, 4, email)
        )
        ask("checkToken", MegaSDK::checkToken)
        ask("refreshToken", MegaSDK::refreshToken)

        // What the ONE store stand-in sells; it answers every purchase unpaid.
        val productIds = prop("productIds", "gems_10,gems_50").split(',')
        productIds.forEach { OneStoreShop.sell(it, it, 1_990_000, "USD") }
        ask("getChannelInfo") { id, cb -> MegaSDK.getChannelInfo(id, unity.activity, cb) }
        ask("getProductInfos") { id, cb -> MegaSDK.getProductInfos(id, productIds.toTypedArray(), unity.activity, cb) }
        ask("buyProduct") { id, cb ->
            MegaSDK.buyProduct(id, productIds[0], "order-1", "", "{\"order\":\"order-1\"}", unity.activity, cb)
        }
        ask("consumeProduct") { id, cb -> MegaSDK.consumeProduct(id, productIds[0], "", "{}", unity.activity, cb) }
        ask("getPaidUnfinishedPurchases") { id, cb -> MegaSDK.getPaidUnfinishedPurchases(id, unity.activity, cb) }
        ask("logout", MegaSDK::logout)
        ask("refreshToken (logged out)", MegaSDK::refreshToken)
        server.stop()
    }
}
