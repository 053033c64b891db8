/*
 * Handles the end of a show or hide animation for a P host. It clears the host's j field, and for
 * a hide it also makes e_2 invisible. It then passes the host's p name, the matching finished
 * value and the stored transition id to c_2.a.
 */
package com.dralanix.uniwebview.internal.obfuscated;

import android.view.View;
import android.view.animation.Animation;

public final class O implements Animation.AnimationListener {
    public final P a;
    public final boolean b;
    public final String c;

    public O(P host, boolean showing, String transitionId){
        this.a = host;
        this.b = showing;
        this.c = transitionId;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        a.j = null;
        if (b) {
            a.c_2.a(a.p.getName(), m2.ShowTransitionFinished, c);
        } else {
            // Hide the view once the hide transition is over
            a.e_2.setVisibility(View.INVISIBLE);
            a.c_2.a(a.p.getName(), m2.HideTransitionFinished, c);
        }

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
