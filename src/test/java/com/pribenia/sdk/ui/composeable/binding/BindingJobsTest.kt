/*
 * Exercises the binding prompt end to end. open() calls MegaSDK.accountBinding with a fresh task
 * id, runs the main looper so the bridge starts its activity, and launches that intent; click()
 * then taps controls by their text. Each test first sets up a login state: a guest login, a saved
 * non-guest login or none. It walks the prompt, reads Unity's reply through unity.replyTo and,
 * after a binding, checks the back end's account records. start() runs the bridge's init and setup
 * before each test, and stop() resets the shared flag and the Google accounts, then stops the
 * server.
 */
package com.pribenia.sdk.ui.composeable.binding

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import backend.stub.KIND_GOOGLE
import com.pribenia.sdk.MegaSDK
import com.pribenia.sdk.R
import com.pribenia.sdk.config.Config
import com.pribenia.sdk.data.model.unity.LoginResult
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.domain.usecases.login.GuestLoginUseCase
import com.pribenia.sdk.domain.usecases.login.LogoutUseCase
import com.pribenia.sdk.domain.usecases.login.SaveLoginResultUseCase
import com.pribenia.sdk.presentation.util.TokenType
import com.pribenia.sdk.testing.UnityGame
import google.signin.stub.GoogleSignInProvider
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl

/**
 * The binding prompt as Unity opens it: the bridge's accountBinding starts BindingActivity, the
 * screens are used as a player would against the back-end stand-in, and Unity's reply is checked.
 */
@RunWith(RobolectricTestRunner::class)
class BindingJobsTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val server = UnityGame.startBackend()
    private val unity = UnityGame()
    private var scenario: ActivityScenario<BindingActivity>? = null
    /**
     * Numbers each open(), so each prompt gets a distinct task id and a reply to an earlier prompt
     * is not taken for the current one.
     */
    private var tasks = 0

    @Before
    fun start() {
        unity.startForScreens()
    }

    @After
    fun stop() {
        // The flag is global Config state, so it is reset here or a test that turns it on would
        // carry it into later tests.
        Config.IS_OPEN_GUEST_TAKEOVER_BIND_MEGA = false
        GoogleSignInProvider.accounts.clear()
        scenario?.close()
        server.stop()
    }

    /** Asks the bridge for the binding prompt, shows the activity it started; returns the task id. */
    private fun open(takeover: Boolean = false): String {
        // Closes a prompt left by an earlier open() in the same test, as happens when a test opens
        // twice.
        scenario?.close()
        val taskID = "binding-${++tasks}"
        MegaSDK.accountBinding(taskID, unity.activity, takeover, unity)
        // Running the queued main-looper work lets the bridge's activity start take place before
        // the started intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        // checkNotNull fails the test at once if the bridge started no activity.
        scenario = ActivityScenario.launch(checkNotNull(shadowOf(unity.activity).nextStartedActivity))
        compose.waitForIdle()
        return taskID
    }

    private fun click(label: String) {
        compose.onAllNodesWithText(label).filterToOne(hasClickAction()).performClick()
        compose.waitForIdle()
    }

    private fun click(id: Int) = click(RuntimeEnvironment.getApplication().getString(id))

    /** The success screen counts 3 seconds down before it answers Unity. */
    private fun waitForSuccess() {
        val success = RuntimeEnvironment.getApplication().getString(R.string.binding_success_text)
        // Waits up to 10 s of real time for the success text, then moves the compose clock 4 s,
        // past the 3-second count-down, so the reply to Unity is sent.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(success).fetchSemanticsNodes().isNotEmpty() }
        compose.mainClock.advanceTimeBy(4_000)
    }

    /**
     * Runs the guest login to completion and returns the saved login, whose gameAccount the tests
     * later compare with the reply and the back end.
     */
    private fun guestLogin(): LoginResult = runBlocking {
        GuestLoginUseCase().execute(TokenType.HCaptcha, "captcha").last()
        GetLoginResultUseCase().execute()!!
    }

    @Test
    fun guestSaysYesAndBindsAnOwnAccountWhichTakesTheGuestsGame() {
        Config.IS_OPEN_GUEST_TAKEOVER_BIND_MEGA = true
        val guest = guestLogin()
        val task = open()
        click(R.string.common_yes)
        click(R.string.login_mega_btn)
        click(R.string.common_yes)
        val fields = compose.onAllNodes(hasSetTextAction())
        // The fields are filled in on-screen order: e-mail, password, then confirmation.
        listOf("ann@example.com", "secret123", "secret123").forEachIndexed { i, v -> fields[i].performTextReplacement(v) }
        click("I am human")
        click(R.string.register_send_btn)
        waitForSuccess()

        val reply = unity.replyTo(task)
        assertEquals("1", reply["landing_action"])
        assertEquals("false", reply["isGuest"])
        assertEquals(guest.gameAccount, reply["game_account"])
        // The account registered under that e-mail must carry the guest's game id, showing the new
        // account took over the guest's game.
        assertEquals(guest.gameAccount, server.backend.accountByEmail("ann@example.com")!!.gameId)
    }

    @Test
    fun guestSaysYesAndBindsGoogleWhichTakesTheGuestsGame() {
        GoogleSignInProvider.accounts += "gina@example.com"
        // A device with no system credential service: androidx.credentials takes the manifest's provider.
        Shadow.extract<ShadowContextImpl>(RuntimeEnvironment.getApplication().baseContext)
            .removeSystemService(Context.CREDENTIAL_SERVICE)
        val guest = guestLogin()
        val task = open()
        click(R.string.common_yes)
        click(R.string.login_google_btn)
        click(R.string.common_yes)
        waitForSuccess()

        val reply = unity.replyTo(task)
        assertEquals("1", reply["landing_action"])
        assertEquals(guest.gameAccount, reply["game_account"])
        // single() also fails the test if not exactly one account has the Google provider.
        assertEquals(guest.gameAccount, server.backend.accounts.values.single { KIND_GOOGLE in it.providers }.gameId)
    }

    @Test
    fun sayingNoAnswers1005OrWithNoLogin302() {
        guestLogin()
        var task = open()
        click(R.string.common_no)
        assertEquals(1005, unity.replyTo(task).code)

        // With the guest login cleared, the takeover prompt is opened with no login, and saying no
        // must give a different code than before.
        LogoutUseCase().execute()
        task = open(takeover = true)
        click(R.string.common_no)
        assertEquals(302, unity.replyTo(task).code)
    }

    @Test
    fun aLoginThatIsNoGuestAnswers1006() {
        // The account is registered directly on the back end and its session is saved as the
        // current login, so no login screen is involved.
        val (account, session) = server.backend.register("client-1", "bob@example.com", "secret-123")
        SaveLoginResultUseCase().execute(
            LoginResult(false, session.token, session.refreshToken, account.gameId, account.userId, 4, "bob@example.com")
        )
        val task = open()
        click(R.string.common_yes)
        assertEquals(1006, unity.replyTo(task).code)
    }

    @Test
    fun withoutGuestDataYesAnswers1004() {
        // No login outside takeover: the status error (1007) is shown first; back leads to the prompt.
        val task = open()
        click(R.string.common_back_btn)
        click(R.string.common_yes)
        assertEquals(1004, unity.replyTo(task).code)
    }
}
