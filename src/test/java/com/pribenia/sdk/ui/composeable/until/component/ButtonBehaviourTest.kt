package com.pribenia.sdk.ui.composeable.until.component

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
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

/**
 * What the shared buttons decide on their own: the countdown of CountdownButton and the
 * debounce every button's click goes through.
 */
@RunWith(RobolectricTestRunner::class)
class ButtonBehaviourTest {
    @get:Rule
    val compose = createEmptyComposeRule()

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
        compose.mainClock.autoAdvance = false
        show { CountdownButton(text = "Confirm", seconds = 3) { clicks++ } }
        compose.onNodeWithText("Confirm (3s)").assertIsNotEnabled().performClick()
        compose.mainClock.advanceTimeBy(2_000)
        compose.onNodeWithText("Confirm (1s)").assertIsNotEnabled()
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
        button.performClick()
        assertEquals(1, clicks)
        Thread.sleep(750)
        button.performClick()
        assertEquals(2, clicks)
    }
}
