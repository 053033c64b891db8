/*
 * Checks MegaSDK's account calls as Unity makes them. UnityGame.ask gives each call a task id and
 * callback and returns the reply, with its code, JSON and fields. Before each test, init must
 * answer {"isSuccess":true} and leave the SDK initialized, and any stored login is cleared. signIn
 * registers an account on the back end and saves the login record directly, as the login screen
 * would. Codes checked here: 1007 with no stored login, 1003 when the back end rejects the stored
 * token, 1001 before setup, and 1002 while another task is pending.
 */
package com.pribenia.sdk

import com.pribenia.sdk.config.Config
import com.pribenia.sdk.data.model.unity.LoginResult
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.domain.usecases.login.LogoutUseCase
import com.pribenia.sdk.domain.usecases.login.SaveLoginResultUseCase
import com.pribenia.sdk.testing.UnityGame
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MegaSDKTest {
    private val server = UnityGame.startBackend()
    private val unity = UnityGame()
    /**
     * The JSON a successful call without data answers; init, setup and logout are compared with
     * it.
     */
    private val success = """{"isSuccess":true}"""

    private fun setup(clientID: String = "client-1") =
        unity.ask { id, cb -> MegaSDK.setup(id, clientID, "1001", "Game", 0L, 0, cb) }

    /** The login record a finished login screen leaves behind. */
    private fun signIn(email: String, token: String? = null): LoginResult {
        // A token given by the caller replaces both the token and the refresh token, so the back
        // end knows neither; that is how the 1003 cases are made.
        val (account, session) = server.backend.register("client-1", email, "secret-123")
        return LoginResult(false, token ?: session.token, token ?: session.refreshToken, account.gameId,
            account.userId, 4, email).also { SaveLoginResultUseCase().execute(it) }
    }

    @Before
    fun start() {
        assertEquals(success, unity.ask { id, cb -> MegaSDK.init(id, unity.activity, cb) }.json)
        assertTrue(SDKManager.isInitialized())
        LogoutUseCase().execute()
    }

    @After
    fun stop() = server.stop()

    @Test
    fun setupTakesTheGuestAndRegisterSwitchesFromTheBackEnd() {
        // Each setup copies the back end's guest and register switches into Config, so a second
        // setup with the switches flipped reverses both flags.
        server.backend.guestOpen = false
        server.backend.registerOpen = true
        assertEquals(success, setup().json)
        assertFalse(Config.IS_OPEN_GUEST)
        assertTrue(Config.IS_OPEN_REGISTER)

        server.backend.guestOpen = true
        server.backend.registerOpen = false
        assertEquals(success, setup().json)
        assertTrue(Config.IS_OPEN_GUEST)
        assertFalse(Config.IS_OPEN_REGISTER)
    }

    @Test
    fun checkTokenAnswersTheLoginOr1007Or1003() {
        setup()
        // Nothing is stored yet after start() logged out, so the check answers 1007.
        assertEquals(1007, unity.ask(MegaSDK::checkToken).code)

        val login = signIn("ann@example.com")
        val reply = unity.ask(MegaSDK::checkToken)
        assertEquals(login.token, reply["token"])
        assertEquals(login.userId, reply["user_id"])
        assertEquals("ann@example.com", reply["email"])

        // bob's record replaces ann's and carries a token the back end never issued, so checkToken
        // now gets 1003.
        signIn("bob@example.com", token = "no-such-token")
        assertEquals(1003, unity.ask(MegaSDK::checkToken).code)
    }

    @Test
    fun refreshTokenAnswersTheNewTokensOrClearsTheLogin() {
        setup()
        assertEquals(1007, unity.ask(MegaSDK::refreshToken).code)

        // The reply's refresh token is new and is written into the stored login, and its token
        // maps to the same user on the back end. On 1003 the stored login is removed as well.
        val login = signIn("ann@example.com")
        val reply = unity.ask(MegaSDK::refreshToken)
        assertNotEquals(login.refreshToken, reply["refresh_token"])
        assertEquals(reply["refresh_token"], GetLoginResultUseCase().execute()!!.refreshToken)
        assertEquals(login.userId, server.backend.sessions.getValue(reply["token"]).userId)

        signIn("bob@example.com", token = "no-such-token")
        assertEquals(1003, unity.ask(MegaSDK::refreshToken).code)
        assertNull(GetLoginResultUseCase().execute())
    }

    @Test
    fun logoutClearsTheStoredLogin() {
        setup()
        signIn("ann@example.com")
        assertEquals(success, unity.ask(MegaSDK::logout).json)
        assertEquals(1007, unity.ask(MegaSDK::checkToken).code)
    }

    @Test
    fun announcementUrlAndPublishTimeFollowTheLocale() {
        setup()
        val url = unity.ask { id, cb -> MegaSDK.getAnnouncementUrl(id, "ja-JP", cb) }["url"]
        // The URL is the server URL followed by the locale, game name and game id, joined by
        // slashes.
        assertEquals("${server.url}ja-JP/Game/1001", url)

        // Two announcements with different publish times; the test expects en-US to answer the
        // first and the unknown locale the second.
        server.backend.publishAnnouncement("1001", 1, 1700000000L)
        server.backend.publishAnnouncement("1001", 2, 1800000000L)
        assertEquals("1700000000", unity.ask { id, cb -> MegaSDK.getAnnouncementInfo(id, "en-US", cb) }["publish_time"])
        // An unknown locale is asked in zh-TW.
        assertEquals("1800000000", unity.ask { id, cb -> MegaSDK.getAnnouncementInfo(id, "xx-YY", cb) }["publish_time"])
    }

    @Test
    fun refusesBeforeSetupAndWhileATaskIsPending() {
        // Without a client id the SDK counts as not set up.
        assertEquals(success, setup(clientID = "").json)
        assertEquals(1001, unity.ask(MegaSDK::logout).code)

        setup()
        // logout is started under task id "pending" and its reply is not read yet. While it waits,
        // checkToken is refused with 1002 and empty JSON, and afterwards the pending task still
        // gets its own success reply.
        MegaSDK.logout("pending", unity)
        val refused = unity.ask(MegaSDK::checkToken)
        assertEquals(1002, refused.code)
        assertEquals("", refused.json)
        assertEquals(success, unity.replyTo("pending").json)
    }

    @Test
    fun aReplySentBeforeAnotherTaskRegistersReachesItsOwnTask() {
        // The success sent while "first" is the current task must reach "first", even though
        // "second" registered before that reply was read; hasTask stays true, and the later error
        // goes to "second".
        UnityCallbackManager.setCallbackAndTask("first", unity)
        UnityCallbackManager.onSuccess()
        UnityCallbackManager.setCallbackAndTask("second", unity)
        assertEquals(success, unity.replyTo("first").json)
        assertTrue(UnityCallbackManager.hasTask())
        UnityCallbackManager.onError(1002, "busy")
        assertEquals(1002, unity.replyTo("second").code)
    }
}
