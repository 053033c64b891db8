/*
 * Runs a 100 ms alpha animation on a Robolectric view, with a listener made by O attached, and
 * checks what follows once it ends. The test expects three things: host.j is cleared, the view's
 * visibility matches the direction, and exactly one message lands in UnityPlayer.received. That
 * message holds the name given to P, a finished-event name and the transition id passed in.
 */
package com.dralanix.uniwebview.internal.obfuscated;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.unity3d.player.UnityPlayer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OTest {
    private P host;

    @Before
    public void setUp() {
        // received is static and outlives each test, so it is emptied first; otherwise the size-1
        // assertions would also count messages from earlier tests.
        UnityPlayer.received.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        activity.setContentView(view);
        host = new P(view, "webView");
    }

    /**
     * showing sets the direction: alpha 0 to 1 when showing, 1 to 0 when hiding. host.j is set to
     * the animation before it starts, so the asserts can see it cleared at the end.
     */
    private void runTransition(boolean showing, String id) {
        Animation animation = new AlphaAnimation(showing ? 0f : 1f, showing ? 1f : 0f);
        animation.setDuration(100);
        animation.setAnimationListener(new O(host, showing, id));
        host.j = animation;
        host.e_2.startAnimation(animation);
        // Advancing the main looper by a full second lets the 100 ms animation finish and its end
        // callback run before any assert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void showTransitionEndSendsShowFinished() {
        runTransition(true, "show-1");

        assertNull(host.j);
        assertEquals(View.VISIBLE, host.e_2.getVisibility());
        assertEquals(1, UnityPlayer.received.size());
        assertArrayEquals(new String[]{"webView", "ShowTransitionFinished", "show-1"}, UnityPlayer.received.get(0));
    }

    @Test
    public void hideTransitionEndHidesViewAndSendsHideFinished() {
        runTransition(false, "hide-1");

        assertNull(host.j);
        assertEquals(View.INVISIBLE, host.e_2.getVisibility());
        assertEquals(1, UnityPlayer.received.size());
        assertArrayEquals(new String[]{"webView", "HideTransitionFinished", "hide-1"}, UnityPlayer.received.get(0));
    }
}
