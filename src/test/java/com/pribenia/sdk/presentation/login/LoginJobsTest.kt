/*
 * Each test opens the screens through LoginScreens, which returns the Unity task id, drives them
 * by string resource, and checks either the reply or that the task is still pending after an error
 * the player can recover from. The helpers chain: openOwnAccountForm opens the root screen, picks
 * the own-account button and solves the puzzle, and logIn fills the form, passes the captcha and
 * confirms. Replies carry landing_action 1 for a login, 2 for a registration and 3 for a guest, or
 * the codes 1011 and 1012 when a login is already stored. Tests run on a tall 800 by 1600 dp
 * screen, except the policies test.
 */
package com.pribenia.sdk.presentation.login

import android.app.Activity
import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import backend.stub.KIND_GOOGLE
import com.facebook.FacebookActivity
import com.pribenia.sdk.R
import com.pribenia.sdk.data.model.api.response.AuthBindInfo
import com.pribenia.sdk.data.model.unity.LoginResult
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.domain.usecases.login.LogoutUseCase
import com.pribenia.sdk.domain.usecases.login.SaveLoginResultUseCase
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.testing.LoginScreens
import com.pribenia.sdk.testing.UnityGame
import google.signin.stub.GoogleSignInProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowServiceManager

/**
 * The login jobs as Unity starts them: the bridge's login opens LoginActivity, the screens are
 * driven as a player would, against the back-end stand-in, and Unity's reply is checked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w800dp-h1600dp")
class LoginJobsTest {
    /**
     * An empty rule starts no activity of its own; the activity comes from the bridge's login, and
     * the rule only finds and drives its nodes.
     */
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = UnityGame.startBackend()
    private val unity = UnityGame()
    /**
     * LoginScreens works through the compose rule, the Unity side and the back end, so it is built
     * from all three.
     */
    private val screens = LoginScreens(compose, unity, server)
    private val password = "secret-123"

    @Before
    fun start() {
        screens.start()
    }

    @After
    fun stop() {
        screens.close()
        server.stop()
    }

    /** From the root screen to the own-account form, puzzle passed. */
    private fun openOwnAccountForm(): String = screens.open().also {
        screens.clickOwnAccount()
        passPuzzle()
    }

    /** The own-account form shows its puzzle again each time it is entered. */
    private fun passPuzzle() {
        // The confirm button only appears once the puzzle is passed, so waiting for it shows the
        // form is ready.
        screens.waitFor(R.string.register_member_verify_puzzle_text)
        screens.solvePuzzle()
        screens.waitFor(R.string.login_mega_confirm_btn)
    }

    private fun logIn(email: String, password: String) {
        // The order is fixed: the fields are filled, then the captcha is passed, then confirm is
        // clicked.
        screens.type(email, password)
        screens.passCaptcha()
        screens.click(R.string.login_mega_confirm_btn)
    }

    @Test
    fun ownAccountLoginAnswersLandingAction1() {
        // The reply's token must belong to the registered user on the back end, not merely be
        // present.
        val (account, _) = server.backend.register("client-1", "ann@example.com", password)
        val task = openOwnAccountForm()
        logIn("ann@example.com", password)
        val reply = screens.reply(task)
        assertEquals("1", reply["landing_action"])
        assertEquals(account.gameId, reply["game_account"])
        assertEquals(account.userId, server.backend.sessions.getValue(reply["token"]).userId)
    }

    @Test
    fun wrongPasswordShowsTheErrorScreenThenGoesBackToTheForm() {
        server.backend.register("client-1", "ann@example.com", password)
        val task = openOwnAccountForm()
        // A wrong password shows the 301 error screen; back goes through the puzzle again, and the
        // task gets no reply yet.
        logIn("ann@example.com", "wrong-pass-1")
        screens.waitFor(R.string.error_game_account_incorrect_301)
        screens.click(R.string.common_back_btn)
        passPuzzle()
        assertTrue(screens.pending(task))
    }

    @Test
    fun registerAnswersLandingAction2() {
        val task = openOwnAccountForm()
        // The register form takes email, password and its confirmation, then the captcha, before
        // sending.
        screens.click(R.string.login_mega_register_btn)
        screens.waitFor(R.string.register_send_btn)
        screens.type("new@example.com", password, password)
        screens.passCaptcha()
        screens.click(R.string.register_send_btn)
        val reply = screens.reply(task)
        assertEquals("2", reply["landing_action"])
        assertEquals(server.backend.accountByEmail("new@example.com")!!.gameId, reply["game_account"])
    }

    @Test
    fun guestLoginAnswersLandingAction3OnlyWhileTheBackEndOpensGuests() {
        // The guest button needs the puzzle and then the captcha, with no confirm click, before
        // the reply comes.
        val task = screens.open()
        screens.click(R.string.login_guest_btn)
        screens.waitFor(R.string.register_member_verify_puzzle_text)
        screens.solvePuzzle()
        screens.passCaptcha()
        val reply = screens.reply(task)
        assertEquals("3", reply["landing_action"])
        assertEquals("true", reply["isGuest"])

        // The stored guest login is cleared and guests are closed on the back end before the root
        // screen is shown again; Google remains and the guest button is gone.
        LogoutUseCase().execute()
        server.backend.guestOpen = false
        screens.start()
        screens.open()
        assertTrue(screens.shows(screens.text(R.string.login_google_btn)))
        assertFalse(screens.shows(screens.text(R.string.login_guest_btn)))
    }

    @Test
    fun forgotPasswordSetsTheNewPasswordWithTheMailedCodeAndTellsOfAnUnknownEmail() {
        server.backend.register("client-1", "ann@example.com", password)
        val task = openOwnAccountForm()
        screens.click(R.string.login_mega_forget_btn)
        screens.waitFor(R.string.reset_password_send_verfiy_code)
        // An unknown email gets the 101 error screen, and back returns to the send-code form.
        screens.type("nobody@example.com")
        screens.passCaptcha()
        screens.click(R.string.reset_password_send_verfiy_code)
        screens.waitFor(R.string.error_account_not_found_101)
        screens.click(R.string.common_back_btn)
        screens.waitFor(R.string.reset_password_send_verfiy_code)

        screens.type("ann@example.com")
        screens.passCaptcha()
        screens.click(R.string.reset_password_send_verfiy_code)
        screens.waitFor(R.string.register_password_confirm_placeholder)
        // The code the back end mailed to ann is read from it and typed with the new password
        // twice. After success, the own-account form is reached through the puzzle again, and the
        // new password logs in.
        val code = server.backend.lastEmailCode("ann@example.com")!!
        screens.type("ann@example.com", code, "newpass-456", "newpass-456")
        screens.passCaptcha()
        screens.click(R.string.reset_password_send_btn)
        screens.waitFor(R.string.reset_password_send_success_btn)
        screens.click(R.string.reset_password_send_success_btn)
        passPuzzle()
        logIn("ann@example.com", "newpass-456")
        assertEquals("1", screens.reply(task)["landing_action"])
    }

    @Test
    fun takeoverOffersOnlyGoogleAndFacebook() {
        // Under takeover only the Google and Facebook buttons are offered; the guest button is
        // absent.
        screens.open(takeover = true)
        assertTrue(screens.shows(screens.text(R.string.login_google_btn)))
        assertTrue(screens.shows(screens.text(R.string.login_fb_btn)))
        assertFalse(screens.shows(screens.text(R.string.login_guest_btn)))
        // The own-account button, the one drawn without text, is not there either.
        assertTrue(compose.onAllNodes(SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and hasClickAction())
            .fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun aStoredLoginAnswers1011AndAGuestUnderTakeover1012() {
        // A stored MEGA login with one bind entry is saved before opening, so the screen shows the
        // 1011 error, and confirming it answers 1011.
        val (account, session) = server.backend.register("client-1", "ann@example.com", password)
            .let { server.backend.bindGameId(it.second, "") }
        SaveLoginResultUseCase().execute(LoginResult(false, session.token, session.refreshToken, account.gameId,
            account.userId, OAuthType.MEGA.id, account.email, listOf(AuthBindInfo(OAuthType.MEGA.id, account.email, 1))))
        var task = screens.open()
        screens.waitFor(R.string.error_already_login_1011)
        screens.click(R.string.common_confirm_btn)
        assertEquals(1011, screens.reply(task).code)

        // A guest record with an empty refresh token and the GUEST kind replaces it; opening under
        // takeover shows 1012 instead.
        val (guest, guestSession) = server.backend.createGuest("client-1")
        SaveLoginResultUseCase().execute(
            LoginResult(true, guestSession.token, "", guest.gameId, authKind = OAuthType.GUEST.id))
        task = screens.open(takeover = true)
        screens.waitFor(R.string.error_guest_open_takeover_1012)
        screens.click(R.string.common_confirm_btn)
        assertEquals(1012, screens.reply(task).code)
    }

    /**
     * Runs on a wide 1600 by 800 dp screen. Each policy link opens a page matched by the first 40
     * characters of its text, and back returns to the root between the two.
     */
    @Test
    @Config(qualifiers = "w1600dp-h800dp")
    fun policiesPagesShowTheirTexts() {
        screens.open()
        screens.click(R.string.login_accept_pp_and_tos_2_text)
        screens.waitFor(screens.text(R.string.term_user_content).take(40))
        screens.back()
        screens.click(R.string.login_accept_pp_and_tos_4_text)
        screens.waitFor(screens.text(R.string.privacy_policy_content).take(40))
    }

    @Test
    fun googleSignInFailsWithoutAGoogleAccountAndLogsInWithOne() {
        // A system without its own credential service: androidx.credentials asks the manifest's provider.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        // With no Google account, the click shows the third-party error, matched only up to its
        // first "(". Back returns to the root screen with the task still pending.
        var task = screens.open()
        screens.click(R.string.login_google_btn)
        screens.waitFor(screens.text(R.string.error_login_third_code).substringBefore("("))
        screens.click(R.string.common_back_btn)
        screens.waitFor(R.string.login_google_btn)
        assertTrue(screens.pending(task))

        // With an account added to the provider, the same click logs in and answers 1, for the
        // back-end account that has the Google provider. The list is global, so it is emptied at
        // the end.
        GoogleSignInProvider.accounts += "player@example.com"
        screens.click(R.string.login_google_btn)
        val reply = screens.reply(task)
        assertEquals("1", reply["landing_action"])
        val account = server.backend.accounts.values.single { KIND_GOOGLE in it.providers }
        assertEquals(account.gameId, reply["game_account"])
        GoogleSignInProvider.accounts.clear()
    }

    @Test
    fun facebookSignInLaunchesAndItsCancelledResultShows3002() {
        val task = screens.open()
        screens.click(R.string.login_fb_btn)
        // The Facebook button starts FacebookActivity for a result, and the test feeds a cancelled
        // result straight back.
        val started = shadowOf(screens.activity()).nextStartedActivityForResult
        assertEquals(FacebookActivity::class.java.name, started.intent.component!!.className)
        // The cancel shows the third-party error with -8 on screen and sends Unity no reply.
        shadowOf(screens.activity()).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        screens.waitFor(screens.text(R.string.error_login_third_code).substringBefore("("))
        assertTrue(screens.shows("-8"))
        assertTrue(screens.pending(task))
    }

    @Test
    fun facebookSignInStillAnswersAfterTheScreenIsRecreated() {
        val task = screens.open()
        // The activity is rebuilt before the click, and screens.activity() is fetched afterwards,
        // so the result goes to the new instance and must still reach the screen.
        screens.recreate()
        screens.click(R.string.login_fb_btn)
        val started = shadowOf(screens.activity()).nextStartedActivityForResult
        shadowOf(screens.activity()).receiveResult(started.intent, Activity.RESULT_CANCELED, null)
        screens.waitFor(screens.text(R.string.error_login_third_code).substringBefore("("))
        assertTrue(screens.pending(task))
    }

    @Test
    fun formsRefuseAnEmptyEmailABadPasswordAndUntickedPolicies() {
        screens.open()
        // The first toggle unticks the policies, and the own-account click then shows no puzzle;
        // ticking them again lets it through.
        screens.toggleAgreement()
        screens.clickOwnAccount()
        assertFalse(screens.shows(screens.text(R.string.register_member_verify_puzzle_text)))
        screens.toggleAgreement()
        screens.clickOwnAccount()
        screens.waitFor(R.string.register_member_verify_puzzle_text)
        screens.solvePuzzle()
        screens.waitFor(R.string.login_mega_confirm_btn)
        screens.passCaptcha()
        // Only the clickable node with the confirm text is taken, since the label may also match
        // other nodes.
        val confirm = compose.onAllNodesWithText(screens.text(R.string.login_mega_confirm_btn)).filterToOne(hasClickAction())
        // An empty email disables confirm and shows the invalid-account text. A password of
        // letters only disables it with the password-rule error, and no login is stored.
        screens.type("", password)
        confirm.assertIsNotEnabled()
        assertTrue(screens.shows(screens.text(R.string.common_account_invaild_error)))
        screens.type("ann@example.com", "onlyletters")
        confirm.assertIsNotEnabled()
        assertTrue(screens.shows(screens.text(R.string.common_password_rule_error)))
        assertEquals(null, GetLoginResultUseCase().execute())
    }
}
