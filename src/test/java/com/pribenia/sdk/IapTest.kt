/*
 * Drives MegaSDK's in-app purchase calls the way Unity would, each through UnityGame.ask, against
 * a back end and a ONE store shop whose catalogue and payment switches the tests set. Before each
 * test, init runs, the SDK's stored preferences are cleared and two products are put on sale;
 * setup then picks the store through iapDefault, and signIn stores a login so buying is allowed.
 * Each result is checked three ways: the reply Unity gets, the order actions the back end logged,
 * and the purchase records IAPRepository keeps beside what the shop still counts as owned. After
 * each test the shop is reset, the default locale set back to US and the server stopped.
 */
package com.pribenia.sdk

import com.gaa.sdk.iap.OneStoreShop
import com.pribenia.sdk.data.model.unity.LoginResult
import com.pribenia.sdk.data.repositories.IAPRepository
import com.pribenia.sdk.domain.usecases.login.SaveLoginResultUseCase
import com.pribenia.sdk.testing.UnityGame
import java.util.Locale
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IapTest {
    /**
     * JUnit makes a new instance of the class for each test, so every test gets its own back end,
     * which stop() shuts down.
     */
    private val server = UnityGame.startBackend()
    private val unity = UnityGame()
    /**
     * Read directly to see which purchase record the SDK kept for a product id, and whether it was
     * removed.
     */
    private val records = IAPRepository()

    /** iapDefault 1 picks ONE store, the app not being installed by Google Play. */
    private fun setup(iapDefault: Int = 1) =
        unity.ask { id, cb -> MegaSDK.setup(id, "client-1", "1001", "Game", 0L, iapDefault, cb) }

    /**
     * register returns a pair whose second part is the session; binding that session to a game id
     * gives the account and session the saved login record is built from. With guest set to true,
     * the same record is flagged as a guest, which buying refuses with 1009.
     */
    private fun signIn(guest: Boolean = false) {
        val registered = server.backend.register("client-1", "ann@example.com", "secret-123").second
        val (account, session) = server.backend.bindGameId(registered, "")
        SaveLoginResultUseCase().execute(
            LoginResult(guest, session.token, session.refreshToken, account.gameId, account.userId, 4, "ann@example.com")
        )
    }

    /**
     * The order JSON carries the game order id, so a reply's order_json shows which buy it
     * answers.
     */
    private fun buy(productId: String, gameOrderId: String) = unity.ask { id, cb ->
        MegaSDK.buyProduct(id, productId, gameOrderId, "meta", """{"order":"$gameOrderId"}""", unity.activity, cb)
    }

    private fun consume(productId: String) = unity.ask { id, cb ->
        MegaSDK.consumeProduct(id, productId, "meta", """{"order":"again"}""", unity.activity, cb)
    }

    /**
     * The back end logs one entry per order action, so filtering by game order id gives that
     * order's history in order, such as create then completed.
     */
    private fun orders(gameOrderId: String) = server.backend.orders.filter { it.gameOrderId == gameOrderId }

    @Before
    fun start() {
        unity.ask { id, cb -> MegaSDK.init(id, unity.activity, cb) }
        // Cleared after init, so no stored data from an earlier test is seen by this one.
        SDKManager.sp.clearAll()
        // Prices are given in micros and come back as decimals: 1_990_000 becomes "1.99" and
        // 8_500_000 becomes "8.50".
        OneStoreShop.sell("gems_10", "10 gems", 1_990_000, "USD")
        OneStoreShop.sell("gems_50", "50 gems", 8_500_000, "USD")
    }

    @After
    fun stop() {
        OneStoreShop.reset()
        // The channel test switches the JVM-wide default locale to KOREA, so it is set back here
        // for the tests that follow.
        Locale.setDefault(Locale.US)
        server.stop()
    }

    @Test
    fun channelInfoNamesTheStore() {
        // iapDefault 0 picks Google Play, named MKT_GOOGLE. With ONE store the code follows the
        // default locale: MKT_GLB before it is switched to KOREA, MKT_ONE after.
        setup(iapDefault = 0)
        assertEquals("""{"store_code":"MKT_GOOGLE"}""", unity.ask { id, cb -> MegaSDK.getChannelInfo(id, unity.activity, cb) }.json)
        setup()
        assertEquals("MKT_GLB", unity.ask { id, cb -> MegaSDK.getChannelInfo(id, unity.activity, cb) }["store_code"])
        Locale.setDefault(Locale.KOREA)
        assertEquals("MKT_ONE", unity.ask { id, cb -> MegaSDK.getChannelInfo(id, unity.activity, cb) }["store_code"])
    }

    @Test
    fun productInfosListWhatTheStoreSells() {
        setup()
        // "none" is not sold, so it is left out; the rest keep the order asked for, gems_50 before
        // gems_10.
        val reply = unity.ask { id, cb -> MegaSDK.getProductInfos(id, arrayOf("gems_50", "gems_10", "none"), unity.activity, cb) }
        val products = Json.parseToJsonElement(reply.json).jsonObject["products"]!!.jsonArray.map { it.jsonObject }
        assertEquals(listOf("gems_50", "gems_10"), products.map { it["id"]!!.jsonPrimitive.content })
        assertEquals(listOf("8.50", "1.99"), products.map { it["price"]!!.jsonPrimitive.content })
        assertEquals("50 gems", products[0]["name"]!!.jsonPrimitive.content)
    }

    @Test
    fun buyingIsRefusedLoggedOutAndToAGuest() {
        setup()
        // The reply is 1008 while nobody is logged in and 1009 for a guest; neither attempt logs
        // an order on the back end.
        assertEquals(1008, buy("gems_10", "G-1").code)
        signIn(guest = true)
        assertEquals(1009, buy("gems_10", "G-1").code)
        assertEquals(emptyList<Any>(), server.backend.orders)
    }

    @Test
    fun unpaidBuyAnswersAnErrorAndKeepsTheCreatedRecord() {
        setup()
        signIn()
        // The shop has not been told to pay, so the buy answers 4001 with empty JSON. Even so, the
        // back end has a create entry on channel MKT_GLB, the repository holds the record with the
        // game order id, and the shop owns nothing.
        val reply = buy("gems_10", "G-1")
        assertEquals(4001, reply.code)
        assertEquals("", reply.json)
        assertEquals(listOf("create"), orders("G-1").map { it.action })
        assertEquals("MKT_GLB", orders("G-1").single().channel)
        assertEquals("G-1", records.getMegaPurchaseResponse("gems_10")!!.gameOrderId)
        assertEquals(emptyList<String>(), OneStoreShop.owned)
        // An unknown product is not sold.
        assertEquals(99991, buy("none", "G-2").code)
    }

    @Test
    fun paidBuyAnswersThePurchaseAndConsumeFinishesIt() {
        setup()
        signIn()
        OneStoreShop.pay()
        // Once paid, the reply echoes the order JSON with status "2", its transaction id matches
        // the stored record, and the shop owns the product until it is consumed.
        val bought = buy("gems_10", "G-1")
        assertEquals("""{"order":"G-1"}""", bought["order_json"])
        assertEquals("gems_10", bought["product_id"])
        assertEquals("2", bought["status"])
        assertEquals(bought["transaction_id"], records.getMegaPurchaseResponse("gems_10")!!.transactionId)
        assertEquals(listOf("gems_10"), OneStoreShop.owned)

        // consume sends its own order JSON but answers the buy's game order id and transaction
        // token. It removes the record and the shop's ownership, and logs completed on the back
        // end, with the transaction token stored as appUid; a second consume finds nothing and
        // gets 4070.
        val consumed = consume("gems_10")
        assertEquals("""{"order":"again"}""", consumed["order_json"])
        assertEquals("G-1", consumed["game_order_id"])
        assertEquals(bought["transaction_token"], consumed["transaction_token"])
        assertNull(records.getMegaPurchaseResponse("gems_10"))
        assertEquals(emptyList<String>(), OneStoreShop.owned)
        val completed = orders("G-1").last()
        assertEquals(listOf("create", "completed"), orders("G-1").map { it.action })
        assertEquals(bought["transaction_id"], completed.transactionId)
        assertEquals(bought["transaction_token"], completed.appUid)

        // Nothing left to consume.
        assertEquals(4070, consume("gems_10").code)
    }

    @Test
    fun pendingPurchaseIsLoggedAndKeptUnconsumed() {
        setup()
        signIn()
        // purchaseState 1 makes the reply status "1". The back end logs pending with a transaction
        // id, and the record (status 1) and the shop's ownership are both kept.
        OneStoreShop.pay(purchaseState = 1)
        val reply = buy("gems_10", "G-1")
        assertEquals("1", reply["status"])
        assertEquals(listOf("create", "pending"), orders("G-1").map { it.action })
        assertNotEquals("", orders("G-1").last().transactionId)
        assertEquals(1, records.getMegaPurchaseResponse("gems_10")!!.status)
        assertEquals(listOf("gems_10"), OneStoreShop.owned)
    }

    @Test
    fun paidUnfinishedPurchasesAreConsumedAndListed() {
        setup()
        signIn()
        OneStoreShop.pay()
        // Two paid buys are left unconsumed. Listing them answers both game order ids in the order
        // bought, consumes them in the shop and empties the repository, so a second listing
        // answers an empty array.
        buy("gems_10", "G-1")
        buy("gems_50", "G-2")
        val reply = unity.ask { id, cb -> MegaSDK.getPaidUnfinishedPurchases(id, unity.activity, cb) }
        val purchases = Json.parseToJsonElement(reply.json).jsonObject["purchases"]!!.jsonArray
        assertEquals(listOf("G-1", "G-2"), purchases.map { it.jsonObject["game_order_id"]!!.jsonPrimitive.content })
        assertEquals(emptyList<String>(), OneStoreShop.owned)
        assertEquals(emptyList<Any>(), records.getMegaNotFinishPurchases())
        assertEquals("""{"purchases":[]}""", unity.ask { id, cb -> MegaSDK.getPaidUnfinishedPurchases(id, unity.activity, cb) }.json)
    }

    @Test
    fun googlePlayWithoutAPlayStoreAnswersErrorsAfterItsRetries() {
        // With Google Play picked and no Play Store to reach, each of the four calls ends with
        // code 111.
        setup(iapDefault = 0)
        signIn()
        assertEquals(111, unity.ask { id, cb -> MegaSDK.getProductInfos(id, arrayOf("gems_10"), unity.activity, cb) }.code)
        assertEquals(111, buy("gems_10", "G-1").code)
        assertEquals(111, consume("gems_10").code)
        assertEquals(111, unity.ask { id, cb -> MegaSDK.getPaidUnfinishedPurchases(id, unity.activity, cb) }.code)
    }
}
