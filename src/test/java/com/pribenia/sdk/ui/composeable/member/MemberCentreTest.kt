/*
 * Drives MemberActivity end to end under Robolectric, the way the Unity bridge uses it. Each test
 * first stores a login through the SDK's use cases against the in-memory back end from
 * UnityGame.startBackend. It then opens the member centre with MegaSDK.memberCenter and taps and
 * types through the Compose screens by their visible labels. Finally it checks the reply handed to
 * postUnityCallback and the accounts the back end holds. The class passes itself as the
 * KotlinCallback, so every reply lands in replies, and reply() picks one out by task id. The
 * waiting helpers move the main looper and the Compose clock forward together and sleep briefly in
 * real time, because the screens mix delayed handler work, count-downs and requests.
 */
package com.pribenia.sdk.ui.composeable.member

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.annotation.StringRes
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import backend.stub.KIND_FACEBOOK
import backend.stub.KIND_GOOGLE
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.pribenia.sdk.KotlinCallback
import com.pribenia.sdk.MegaSDK
import com.pribenia.sdk.R
import com.pribenia.sdk.config.Config
import com.pribenia.sdk.data.datasource.remote.Result
import com.pribenia.sdk.domain.usecases.login.GetLoginResultUseCase
import com.pribenia.sdk.domain.usecases.login.GuestLoginUseCase
import com.pribenia.sdk.domain.usecases.login.LogoutUseCase
import com.pribenia.sdk.domain.usecases.login.OAuthLoginAndBindGameIdUseCase
import com.pribenia.sdk.domain.usecases.login.RegisterAndBindGameIdUseCase
import com.pribenia.sdk.presentation.util.OAuthType
import com.pribenia.sdk.presentation.util.TokenType
import com.pribenia.sdk.testing.UnityGame
import google.signin.stub.GoogleSignInProvider
import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.time.Duration
import java.util.Date
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config as RoboConfig
import org.robolectric.shadows.ShadowServiceManager

/**
 * The member centre as Unity opens it: the bridge's memberCenter starts MemberActivity, the
 * screens are driven as a player would, against the back-end stand-in, and Unity's reply is read.
 */
@RunWith(RobolectricTestRunner::class)
@RoboConfig(qualifiers = "w480dp-h2000dp")
class MemberCentreTest : KotlinCallback {
    /**
     * An empty rule hosts no content of its own; it finds the composition of whatever activity
     * open() launches through ActivityScenario.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh back end, which stop()
     * shuts down afterwards.
     */
    private val server = UnityGame.startBackend()
    private val unity = UnityGame()
    /**
     * A getter, so it reads server.backend on every use rather than once at construction.
     */
    private val backend get() = server.backend
    /**
     * Every reply Unity would receive, in arrival order; several can pile up in one test, so
     * reply() matches on task id.
     */
    private val replies = mutableListOf<UnityGame.Reply>()
    /**
     * Null until open() and again after close(); activity() fails with a NullPointerException
     * while it is null.
     */
    private var scenario: ActivityScenario<MemberActivity>? = null

    /**
     * Called by the SDK in place of the Unity bridge; it only records the reply, and the
     * assertions happen later through reply().
     */
    override fun postUnityCallback(taskID: String?, json: String, error: String) {
        replies += UnityGame.Reply(taskID, json, error)
    }

    @Before
    fun start() {
        unity.startForScreens()
    }

    @After
    fun stop() {
        // Closing first lets the activity finish and post its last callbacks while the server
        // still answers.
        close()
        // This switch is a global that aGuestRegistersAnOwnAccountThatTakesItsGame turns on;
        // resetting it keeps it from carrying into the tests that run after it.
        Config.IS_OPEN_GUEST_TAKEOVER_BIND_MEGA = false
        server.stop()
    }

    // region the player's side

    private fun text(@StringRes id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    /** Opens the member centre through the bridge, as Unity does, and shows the activity it starts. */
    private fun open(isTakeover: Boolean = false): String {
        // The id joins the number of replies so far with the takeover flag; for example, a first
        // open that is not a takeover, with no reply yet, gives "member-0-false".
        val taskID = "member-${replies.size}-$isTakeover"
        MegaSDK.memberCenter(taskID, unity.activity, isTakeover, this)
        // memberCenter only asks for the activity to start; idling runs what it posted to the main
        // thread, so the start request is recorded.
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric records the start intent without launching it; nextStartedActivity takes
        // that intent off the queue, and ActivityScenario launches it for real.
        scenario = ActivityScenario.launch(shadowOf(unity.activity).nextStartedActivity)
        compose.waitForIdle()
        return taskID
    }

    private fun activity(): MemberActivity {
        var activity: MemberActivity? = null
        // onActivity runs the block on the main thread before returning, so the captured reference
        // is already set on the next line.
        scenario!!.onActivity { activity = it }
        return activity!!
    }

    private fun close() {
        // When scenario is already null nothing is closed, so stop() can call this after a test
        // has closed the activity itself.
        scenario?.close()
        scenario = null
        // Idling runs the callbacks the destroyed activity posted, which can include its reply to
        // Unity.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun reply(taskID: String): UnityGame.Reply {
        // Up to 300 rounds of 100 ms on both clocks plus 10 ms of real sleep: about 30 s of screen
        // time and at least 3 s of wall time before giving up.
        repeat(300) {
            // The non-local return leaves reply() with the first reply whose task id matches,
            // skipping replies to other opens.
            replies.firstOrNull { it.taskID == taskID }?.let { return it }
            idleFor(100)
            // The real sleep gives work running off the main thread, such as requests to the back
            // end, time to finish.
            Thread.sleep(10)
        }
        // error() throws IllegalStateException, which fails the test with the task id in its
        // message.
        error("no reply to $taskID")
    }

    /**
     * Matches any part of a text, so a label inside a longer sentence counts; fetching instead of
     * asserting makes it return false rather than throw when nothing matches.
     */
    private fun shows(label: String) =
        compose.onAllNodes(hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /** Lets the screens run (navigation, count-downs, requests) until [label] shows. */
    private fun waitFor(label: String) {
        // Up to 200 rounds, about 20 s on the screens' clock, with a check after each settle.
        repeat(200) {
            compose.waitForIdle()
            if (shows(label)) return
            idleFor(100)
            Thread.sleep(10)
        }
        // The failure message lists every text on screen, which shows which screen the flow
        // actually stopped on.
        error("\"$label\" never showed: " + compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
            .fetchSemanticsNodes().map { it.config[SemanticsProperties.Text] })
    }

    /** Lets [millis] pass on the main looper and on the screens' clock (count-downs). */
    private fun idleFor(millis: Long) {
        // The looper covers handler posts and delayed runnables, and the Compose clock covers
        // delays inside composables; advancing only one would leave the other stalled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        compose.mainClock.advanceTimeBy(millis)
    }

    private fun waitFor(@StringRes id: Int) = waitFor(text(id))

    private fun click(label: String) {
        waitFor(label)
        // Unlike waitFor, this matches the whole text exactly, and filterToOne fails unless
        // exactly one such node is clickable, so a title that repeats a button's label is passed
        // over.
        compose.onAllNodesWithText(label).filterToOne(hasClickAction()).performClick()
        compose.waitForIdle()
    }

    private fun click(@StringRes id: Int) = click(text(id))

    /** The header's back arrow: the one clickable drawn without text. */
    private fun back() {
        // The activity ignores a back within 700 ms (wall clock) of the last one or of its start.
        Thread.sleep(750)
        // A second of screen time lets the previous step's transitions settle before the arrow is
        // looked up.
        idleFor(1000)
        // The first matching node in semantics order is taken, so this relies on the back arrow
        // coming before any other clickable that has no text.
        compose.onAllNodes(hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Text))
            .onFirst().performClick()
        compose.waitForIdle()
    }

    /** Fills the form's text fields in order. */
    private fun type(vararg values: String) {
        // Fields are taken in semantics order, so the values must follow the on-screen order;
        // passing more values than there are fields fails with an index error.
        val fields = compose.onAllNodes(hasSetTextAction())
        // Replacement overwrites the whole field, so type("x") rewrites only the first field, and
        // an empty string clears a field.
        values.forEachIndexed { i, v -> fields[i].performTextReplacement(v) }
        compose.waitForIdle()
    }

    private fun passCaptcha() = click("I am human")

    // endregion

    // region accounts the game has before it opens the member centre

    private fun register(email: String) = runBlocking {
        // last() collects the flow to its end and keeps the final emission; the result's text is
        // the assertion message, so a failure shows the back end's error. The stored login is what
        // account() and the screens read afterwards.
        val result = RegisterAndBindGameIdUseCase().execute(email, PASSWORD, "captcha", TokenType.HCaptcha, OAuthType.MEGA).last()
        assertTrue(result.toString(), result is Result.Success)
    }

    private fun guest() = runBlocking {
        // A guest login with the same fixed captcha; the back end gives each new guest its own
        // game account.
        assertTrue(GuestLoginUseCase().execute(TokenType.HCaptcha, "captcha").last() is Result.Success)
    }

    private fun googleAccount(providerToken: String) = runBlocking {
        // The account reached through a Google provider token carries no e-mail, which the binding
        // test then adds.
        assertTrue(OAuthLoginAndBindGameIdUseCase().execute(providerToken, oAuthType = OAuthType.GOOGLE).last() is Result.Success)
    }

    /**
     * getValue throws if the back end has no such user id, and !! fails when no login is stored,
     * so this works only after one of the helpers above.
     */
    private fun account() = backend.accounts.getValue(GetLoginResultUseCase().execute()!!.userId)

    // endregion

    @Test
    fun statusShowsTheLoggedInAccountTheGuestOrTheTakeover() {
        register("ann@example.com")
        open()
        waitFor(R.string.member_now_login_text)
        // The status shows the e-mail with its local part masked, so "ann" appears as "a*n".
        assertTrue(shows("a*n@example.com"))
        // A registered account can start deletion; the guest below cannot.
        compose.onNode(hasText(text(R.string.member_delete_account_btn)) and hasClickAction()).assertIsEnabled()
        close()

        // Logging out between cases means each open sees only the login set up for it.
        LogoutUseCase().execute()
        guest()
        open()
        waitFor(R.string.member_guest_account_text)
        compose.onNode(hasText(text(R.string.member_delete_account_btn)) and hasClickAction()).assertIsNotEnabled()
        close()

        // With no stored login at all, the takeover open shows the takeover status.
        LogoutUseCase().execute()
        open(isTakeover = true)
        waitFor(R.string.member_takeover_account_text)
    }

    @Test
    @RoboConfig(qualifiers = "w900dp-h420dp")
    fun landscapeScreensShowTheStatusTheBindingsAndTheDeleteSteps() {
        // This test's wide, short qualifiers replace the class's tall ones, so these steps run on
        // the landscape layouts.
        register("ann@example.com")
        open()
        waitFor(R.string.member_now_login_text)
        click(R.string.member_binding_account_btn)
        waitFor(R.string.binding_reset_password_btn)
        // The binding page offers the Google login next to the password reset.
        assertTrue(shows(text(R.string.login_google_btn)))
        back()
        click(R.string.member_delete_account_btn)
        click(R.string.common_yes)
        waitFor(R.string.delete_account_notice_text)
    }

    @Test
    fun takeoverOverAStoredGuestAnswers1012() {
        // A guest is stored before the takeover open; cancelling from that state answers Unity
        // with code 1012.
        guest()
        val task = open(isTakeover = true)
        click(R.string.common_cancel_btn)
        assertEquals(1012, reply(task).code)
    }

    @Test
    fun backToTheGameAnswersTheLoginWithLandingAction1() {
        register("ann@example.com")
        val task = open()
        waitFor(R.string.member_now_login_text)
        // Backing out of the root ends the member centre; Unity gets landing_action "1" and the
        // token of the stored login.
        back()
        val reply = reply(task)
        assertEquals("1", reply["landing_action"])
        assertEquals(GetLoginResultUseCase().execute()!!.token, reply["token"])
    }

    /** From the root to the confirm page of [provider], answered Yes. */
    private fun bind(@StringRes provider: Int) {
        // Each label is waited for before it is tapped, so this works from the member centre's
        // first screen.
        click(R.string.member_binding_account_btn)
        click(provider)
        waitFor(R.string.binding_confirm_hint)
        click(R.string.common_yes)
    }

    @Test
    fun ownAccountIsBoundToALoggedInAccountAndItsPasswordLogsIn() {
        googleAccount("google-ann")
        val task = open()
        bind(R.string.login_mega_btn)
        waitFor(R.string.register_send_btn)
        // The fields in order are e-mail, password and password again.
        type("ann@example.com", "newpass123", "newpass123")
        passCaptcha()
        click(R.string.register_send_btn)
        waitFor(R.string.binding_success_text)
        assertEquals("1", reply(task)["landing_action"])
        // The e-mail lands on the account that signed in with Google, and logging in with the new
        // password gives that same user id.
        assertEquals("ann@example.com", account().email)
        assertEquals(account().userId, backend.login("ann@example.com", "newpass123").first.userId)
    }

    @Test
    fun aGuestRegistersAnOwnAccountThatTakesItsGame() {
        // Only this test turns the switch on; stop() turns it off again.
        Config.IS_OPEN_GUEST_TAKEOVER_BIND_MEGA = true
        guest()
        // The guest's game account is read before binding, so it can be compared with what Unity
        // and the back end report afterwards.
        val guestGame = GetLoginResultUseCase().execute()!!.gameAccount
        val task = open()
        bind(R.string.login_mega_btn)
        waitFor(R.string.register_send_btn)
        type("bob@example.com", "newpass123", "newpass123")
        passCaptcha()
        click(R.string.register_send_btn)
        val reply = reply(task)
        assertEquals("1", reply["landing_action"])
        assertEquals(guestGame, reply["game_account"])
        // The back end now lists the guest's game id on the new e-mail account.
        assertEquals(guestGame, backend.accountByEmail("bob@example.com")!!.gameId)
    }

    @Test
    fun facebookIsBoundWithTheTokenTheFacebookAppGives() {
        register("ann@example.com")
        val task = open()
        bind(R.string.login_fb_btn)
        // The Facebook app (not here) answers the login screen it was asked for with a token.
        val asked = shadowOf(activity()).nextStartedActivityForResult.intent
        // Without the SDK's class loader, the bundle cannot unparcel LoginClient.Request.
        val request = asked.getBundleExtra(LoginFragment.REQUEST_KEY)!!.apply { classLoader = LoginClient.Request::class.java.classLoader }
            .getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
        // The token reuses the request's app id and permissions, so it matches what was asked for.
        // It expires 3,600,000 ms, one hour, from now, so it is not yet expired.
        val token = AccessToken("fb-ann", request.applicationId, "fb-user-1", request.permissions, null, null,
            AccessTokenSource.FACEBOOK_APPLICATION_WEB, Date(System.currentTimeMillis() + 3_600_000), Date(), null)
        // Delivers RESULT_OK with the token result, as if the Facebook app had answered.
        shadowOf(activity()).receiveResult(asked, Activity.RESULT_OK,
            Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token)))
        waitFor(R.string.binding_success_text)
        assertEquals("1", reply(task)["landing_action"])
        // The back end keys the Facebook login by the token string "fb-ann".
        assertEquals("fb-ann", account().providers[KIND_FACEBOOK])
    }

    @Test
    fun googleIsBoundWithTheDevicesGoogleAccount() {
        register("ann@example.com")
        // A system without its own credential service: androidx.credentials asks the manifest's provider.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        // This account list is shared by the whole run, so it is cleared once binding has
        // succeeded.
        GoogleSignInProvider.accounts += "ann@gmail.example"
        val task = open()
        bind(R.string.login_google_btn)
        waitFor(R.string.binding_success_text)
        GoogleSignInProvider.accounts.clear()
        assertEquals("1", reply(task)["landing_action"])
        // Only the presence of a Google entry is checked; the token stored there comes from the
        // sign-in flow.
        assertTrue(KIND_GOOGLE in account().providers)
    }

    @Test
    fun changedPasswordLogsInAndTheOldOneNoLonger() {
        register("ann@example.com")
        open()
        click(R.string.member_binding_account_btn)
        click(R.string.binding_reset_password_btn)
        passCaptcha()
        click(R.string.reset_password_send_verfiy_code)
        // The code is read straight from the back end's sent mails; it fills the first field,
        // followed by the new password twice.
        val code = backend.lastEmailCode("ann@example.com")!!
        type(code, "changed123", "changed123")
        passCaptcha()
        click(R.string.common_confirm_btn)
        waitFor(R.string.change_password_success_text)
        // The second confirm leaves the success page and returns to the binding page.
        click(R.string.common_confirm_btn)
        waitFor(R.string.binding_reset_password_btn)
        assertEquals(account().userId, backend.login("ann@example.com", "changed123").first.userId)
        // The old password no longer works: the back end's login throws, and runCatching turns
        // that into a failure.
        assertTrue(runCatching { backend.login("ann@example.com", PASSWORD) }.isFailure)
    }

    @Test
    fun deleteTakesThreeStepsDeactivatesAndAnswers1013() {
        register("ann@example.com")
        val userId = account().userId
        val task = open()
        click(R.string.member_delete_account_btn)
        click(R.string.common_yes)
        waitFor(R.string.delete_account_notice_text)
        // Six seconds on both clocks let the notice page's count-down run out, so its confirm
        // button can be tapped.
        idleFor(6000)
        click(R.string.common_confirm_btn)
        waitFor(R.string.delete_account_success_text)
        click(R.string.common_yes)
        // Code 1013 reports the deletion to Unity; the back end only marks the account
        // deactivated, and the SDK drops its stored login.
        assertEquals(1013, reply(task).code)
        assertTrue(backend.accounts.getValue(userId).deactivated)
        assertNull(GetLoginResultUseCase().execute())
    }

    @Test
    fun serviceReportIsStoredWithItsImagesAndNeedsItsRequiredFields() {
        register("ann@example.com")
        val task = open()
        click(R.string.member_service_btn)
        click(R.string.contact_type_text)
        click(R.string.contact_type_03)
        // The fifth field is left empty, so submit stays disabled further down; it later carries
        // the complaint text.
        type("ann@example.com", "uid-7", "s1", "Hero", "")
        // Slots 0 to 2 get shot0.png to shot2.png.
        repeat(3) { attach(it, "shot$it.png") }
        // A file its provider cannot open is ignored: the slot keeps its image. (A button drops a
        // second tap within 700 ms.)
        Thread.sleep(750)
        attach(0, "gone.png", readable = false)
        // Slot 0 still names shot0.png after the unreadable pick.
        assertTrue(shows("shot0.png"))
        passCaptcha()
        // Submit stays disabled with the fifth field empty, even after the captcha.
        compose.onNode(hasText(text(R.string.submit_btn)) and hasClickAction()).assertIsNotEnabled()
        // With every field filled but "ann@" in the first, submit is still disabled, so the
        // e-mail's form is checked as well as its presence.
        type("ann@", "uid-7", "s1", "Hero", "The shop took my coins.")
        compose.onNode(hasText(text(R.string.submit_btn)) and hasClickAction()).assertIsNotEnabled()
        // Only the first field is rewritten; the other four keep their values.
        type("ann@example.com")
        click(R.string.submit_btn)
        waitFor(R.string.submit_success_text)
        // single() fails unless exactly one report reached the back end.
        val report = backend.reports.single()
        listOf("uid-7", "s1", "Hero", "The shop took my coins.", "ann@example.com").forEach {
            assertTrue(it, report.body.contains(it))
        }
        // Three ".png" matches: the three readable images, with gone.png absent.
        assertEquals(3, Regex("\\.png").findAll(report.body).count())
        // Back to the member centre, then out: the root is the only screen left.
        click(R.string.member_title_text)
        waitFor(R.string.member_now_login_text)
        // With only the root left, back finishes the activity instead of going back a screen.
        activity().onBackPressedDispatcher.onBackPressed()
        assertTrue(activity().isFinishing)
        close()
        // The reply is read only after the closed activity has been torn down.
        assertEquals("1", reply(task)["landing_action"])
    }

    /** Picks an image for the report's [index]th slot, as the system's file picker would. */
    private fun attach(index: Int, name: String, readable: Boolean = true) {
        // The index-th file button opens that slot's picker.
        compose.onAllNodesWithText(text(R.string.file_select_btn))[index].performClick()
        compose.waitForIdle()
        // The URI names the file for the resolver registrations below and is the picker's answer.
        val uri = Uri.parse("content://pictures/$name")
        if (readable) {
            // A readable file yields four bytes, the last one being the slot index.
            shadowOf(activity().contentResolver).registerInputStream(uri, ByteArrayInputStream(byteArrayOf(1, 2, 3, index.toByte())))
        } else {
            // An unreadable file throws FileNotFoundException when its stream is opened.
            shadowOf(activity().contentResolver).registerInputStreamSupplier(uri) { throw FileNotFoundException(name) }
        }
        // The picker was started for result; its intent is answered below with RESULT_OK and the
        // URI as data.
        val asked = shadowOf(activity()).nextStartedActivityForResult.intent
        shadowOf(activity()).receiveResult(asked, Activity.RESULT_OK, Intent().setData(uri))
        // Only a readable file's name is expected to show; for an unreadable one there is nothing
        // to wait for.
        if (readable) waitFor(name) else compose.waitForIdle()
    }

    @Test
    fun privacyAndTermsShowTheirTexts() {
        register("ann@example.com")
        open()
        click(R.string.member_privacy_btn)
        click(R.string.privacy_policy_title)
        // The first 40 characters are enough with waitFor's substring matching and do not depend
        // on how the long text is split or wrapped.
        waitFor(text(R.string.privacy_policy_content).take(40))
        back()
        click(R.string.term_user_title)
        waitFor(text(R.string.term_user_content).take(40))
    }

    private companion object {
        /**
         * Every register() account gets this password; the password-change test checks that it
         * stops working.
         */
        const val PASSWORD = "secret-123"
    }
}
