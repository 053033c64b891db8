/*
 * Renders single shared buttons inside MegaSDKTheme on a Robolectric ComponentActivity and reads
 * their state through an empty compose rule, which finds that activity's composition. show() sets
 * the activity up and sets the content, and closeHost() tears it down after each test.
 */
package com.pribenia.sdk.ui.composeable.until.component

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.pribenia.sdk.ui.theme.MegaSDKTheme
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * What the shared buttons decide on their own: the countdown of CountdownButton, the
 * debounce every button's click goes through, and a disabled holo button's fill.
 */
@RunWith(RobolectricTestRunner::class)
class ButtonBehaviourTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * The controller is built once per test instance and show() calls setup() on it, so show() can
     * run only once per test.
     */
    private val host = Robolectric.buildActivity(ComponentActivity::class.java)

    /** The manifest is the game's, so the host activity is built directly rather than launched. */
    private fun show(content: @Composable () -> Unit) {
        host.setup().get().setContent { MegaSDKTheme { content() } }
    }

    /** A host left open keeps later compose tests of the same run from going idle. */
    @After
    fun closeHost() {
        host.pause().stop().destroy()
    }

    @Test
    fun countdownButtonStaysDisabledUntilItsSecondsRunOut() {
        var clicks = 0
        // With auto-advance off, the clock moves only through advanceTimeBy, so the seconds in the
        // label step exactly as the test advances them.
        compose.mainClock.autoAdvance = false
        show { CountdownButton(text = "Confirm", seconds = 3) { clicks++ } }
        // The tap on the disabled button is not counted.
        compose.onNodeWithText("Confirm (3s)").assertIsNotEnabled().performClick()
        compose.mainClock.advanceTimeBy(2_000)
        compose.onNodeWithText("Confirm (1s)").assertIsNotEnabled()
        // 2,000 plus 1,100 ms passes the three seconds, so the label loses its seconds suffix and
        // the button becomes enabled.
        compose.mainClock.advanceTimeBy(1_100)
        compose.onNodeWithText("Confirm").assertIsEnabled().performClick()
        assertEquals(1, clicks)
    }

    @Test
    fun debounceClickDropsASecondTapWithin700Ms() {
        var clicks = 0
        show { NormalButton(text = "Send") { clicks++ } }
        val button = compose.onNodeWithText("Send")
        button.performClick()
        // The second tap comes well within 700 ms and is dropped.
        button.performClick()
        assertEquals(1, clicks)
        // The debounce runs on wall-clock time, not the Compose clock, so only a real sleep past
        // 700 ms lets the third tap through.
        Thread.sleep(750)
        button.performClick()
        assertEquals(2, clicks)
    }

    /**
     * Native graphics mode makes drawing into the bitmap produce real pixels, which the default
     * mode does not.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aDisabledHoloButtonLetsTheScreenShowThrough() {
        show { Box(Modifier.fillMaxSize().background(Color.White)) { HoloButton(text = "H", isEnable = false) {} } }
        val button = compose.onNodeWithText("H").fetchSemanticsNode().boundsInRoot
        val root = host.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Between the pill's edge and its label.
        val pixel = bitmap.getPixel((button.left + button.width / 4).toInt(), button.center.y.toInt())
        assertEquals(Color.White.toArgb(), pixel)
    }
}
