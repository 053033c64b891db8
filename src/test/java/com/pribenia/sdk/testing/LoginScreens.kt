package com.pribenia.sdk.testing

import android.os.Looper
import androidx.annotation.StringRes
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutInfo
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.test.filterToOne
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import backend.stub.BackendServer
import com.pribenia.sdk.KotlinCallback
import com.pribenia.sdk.MegaSDK
import com.pribenia.sdk.R
import com.pribenia.sdk.ui.composeable.login.LoginActivity
import java.time.Duration
import kotlin.math.hypot
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Drives the login screens as a player would: [open] asks the bridge for the login (or takeover
 * login), launches the activity it started and leaves the screens to [compose]; the helpers fill
 * the forms, pass the puzzle and the captcha stand-in, and [reply] waits for Unity's answer.
 */
internal class LoginScreens(private val compose: ComposeTestRule, private val unity: UnityGame, val server: BackendServer) :
    KotlinCallback {
    private var scenario: ActivityScenario<LoginActivity>? = null
    private var task = 0
    private val replies = mutableListOf<UnityGame.Reply>()

    override fun postUnityCallback(taskID: String?, json: String, error: String) {
        replies += UnityGame.Reply(taskID, json, error)
    }

    fun text(@StringRes id: Int): String = RuntimeEnvironment.getApplication().getString(id)

    /** Starts the SDK against the back-end stand-in (init and setup through the bridge). */
    fun start() {
        unity.startForScreens()
    }

    /** Calls the bridge's login and opens the screen it started; returns the task id. */
    fun open(takeover: Boolean = false): String {
        close()
        val taskID = "login-${++task}"
        val call: (String, android.app.Activity, KotlinCallback) -> Unit =
            if (takeover) MegaSDK::takeoverLogin else MegaSDK::login
        call(taskID, unity.activity, this)
        shadowOf(Looper.getMainLooper()).idle()
        val intent = checkNotNull(shadowOf(unity.activity).nextStartedActivity) { "the bridge started no activity" }
        scenario = ActivityScenario.launch(intent)
        lastTap = System.currentTimeMillis()
        settle()
        return taskID
    }

    /** Unity's reply to [taskID], letting the screens' clocks run (count-downs) until it comes. */
    fun reply(taskID: String): UnityGame.Reply {
        repeat(300) {
            replies.firstOrNull { it.taskID == taskID }?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(20)
        }
        error("no reply to $taskID, screen:\n${tree()}")
    }

    /** True while [taskID] is still unanswered. */
    fun pending(taskID: String): Boolean = replies.none { it.taskID == taskID }

    /** The activity of the screens, while they are open. */
    fun activity(): LoginActivity {
        var activity: LoginActivity? = null
        scenario!!.onActivity { activity = it }
        return activity!!
    }

    /** Recreates the screens' activity, as a rotation does. */
    fun recreate() {
        // An activity stopped within 1.5 s of its start finishes instead.
        Thread.sleep(1_600)
        scenario!!.recreate()
        settle()
    }

    /** Closes the screens; one still waiting for its reply is then answered, as on Android. */
    fun close() {
        scenario?.close()
        scenario = null
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun click(@StringRes id: Int) = click(text(id))

    fun click(label: String) {
        pause()
        val node = compose.onAllNodesWithText(label).filterToOne(hasClickAction())
        try {
            node.performClick()
        } catch (e: AssertionError) {
            throw AssertionError("no \"$label\" to tap in:\n${tree()}", e)
        }
        settle()
    }

    /** Lets the screens' clock run long enough for a screen change (700 ms) to end. */
    private fun settle() {
        compose.waitForIdle()
        compose.mainClock.advanceTimeBy(1_000)
        compose.waitForIdle()
    }

    /** Fills the form's text fields in order (e-mail, password, confirmation, code…). */
    fun type(vararg values: String) {
        val fields = compose.onAllNodes(hasSetTextAction())
        values.forEachIndexed { i, v -> fields[i].performTextReplacement(v) }
        compose.waitForIdle()
    }

    fun shows(label: String): Boolean = compose.onAllNodes(hasText(label, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /** Lets the screens run (navigation, count-downs, requests) until [label] shows. */
    fun waitFor(label: String) {
        repeat(200) {
            compose.waitForIdle()
            if (shows(label)) return
            compose.mainClock.advanceTimeBy(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        error("\"$label\" never showed in:\n${tree()}")
    }

    /** The own-account button: the one button drawn with the logo and no text. */
    fun clickOwnAccount() {
        pause()
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button) and
            SemanticsMatcher.keyNotDefined(SemanticsProperties.Text)).onFirst().performClick()
        settle()
    }

    /** Ticks or unticks the agreement to the policies (the row around its text). */
    fun toggleAgreement() {
        compose.onAllNodes(hasText(text(R.string.login_accept_pp_and_tos_1_text).trim(), substring = true) and hasClickAction())
            .onFirst().performSemanticsAction(SemanticsActions.OnClick)
        settle()
    }

    /**
     * The player's pause before a tap: the screens drop a back within 700 ms of the last one (or of
     * their start) and a second tap on a button within 700 ms.
     */
    private fun pause() {
        // Those guards read the wall clock, so some real time has to pass between taps as well.
        Thread.sleep(maxOf(0L, lastTap + 750 - System.currentTimeMillis()))
        lastTap = System.currentTimeMillis()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
    }

    private var lastTap = 0L

    /** The system back. */
    fun back() {
        pause()
        activity().onBackPressedDispatcher.onBackPressed()
        settle()
    }

    fun waitFor(@StringRes id: Int) = waitFor(text(id))

    /** Uses the captcha stand-in's control; the screen receives a fresh token. */
    fun passCaptcha() = click("I am human")

    /**
     * Drags the puzzle piece onto its hole. Piece and hole carry no semantics, so they are found
     * in the layout tree: the piece is the square node with a pointer-input modifier, the hole is
     * the sibling drawn just before it.
     */
    fun solvePuzzle() {
        val puzzle = text(R.string.register_member_verify_puzzle_text)
        repeat(3) {
            dragPieceOntoHole()
            if (!shows(puzzle)) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        }
        error("the puzzle stayed unsolved:\n${tree()}")
    }

    private fun dragPieceOntoHole() {
        compose.waitForIdle()
        val root = compose.onRoot().fetchSemanticsNode().layoutInfo
        val piece = nodes(root).first { node ->
            val around = siblings(node)
            val i = around.indexOf(node)
            node.width == node.height && node.width > 0 && i > 0 &&
                around[i - 1].width == node.width && around[i - 1].height == node.height &&
                node.getModifierInfo().any { it.modifier.javaClass.simpleName.contains("PointerInput") }
        }
        val hole = siblings(piece)[siblings(piece).indexOf(piece) - 1]
        val from = piece.coordinates.positionInRoot()
        val to = hole.coordinates.positionInRoot()
        val slop = root.viewConfiguration.touchSlop
        val move = to - from
        val length = hypot(move.x, move.y)
        // The drag gives the piece what the finger moves past the touch slop, along the first
        // direction moved: the finger goes that much further.
        val unit = if (length < 1f) Offset(1f, 0f) else move / length
        val start = from + Offset(piece.width / 2f, piece.height / 2f)
        val end = start + unit * (length + slop)
        compose.onRoot().performTouchInput {
            down(start)
            for (step in 1..20) moveTo(start + (end - start) * (step / 20f))
            up()
        }
        settle()
    }

    private fun tree(): String = try {
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().joinToString("\n") { root ->
            compose.onNode(SemanticsMatcher("root") { it.id == root.id }).printToString()
        }
    } catch (e: Throwable) {
        "(no screen: $e)"
    }

    private fun children(node: LayoutInfo): List<LayoutInfo> {
        @Suppress("UNCHECKED_CAST")
        return node.javaClass.getMethod("getFoldedChildren\$ui_release").invoke(node) as List<LayoutInfo>
    }

    private fun siblings(node: LayoutInfo): List<LayoutInfo> = node.parentInfo?.let(::children).orEmpty()

    private fun nodes(root: LayoutInfo): List<LayoutInfo> {
        var top = root
        while (top.parentInfo != null) top = top.parentInfo!!
        val all = mutableListOf<LayoutInfo>()
        fun walk(n: LayoutInfo) {
            all += n
            children(n).forEach(::walk)
        }
        walk(top)
        return all
    }
}
