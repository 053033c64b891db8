// Stand-in for the web-view plug-in's host of one web view (the plug-in's own code is not part of this project); only the fields O uses.
package com.dralanix.uniwebview.internal.obfuscated;

import android.view.View;
import android.view.animation.Animation;

/** One web view as O sees it: its view, its name, its messenger and the transition now running. */
public final class P {
    /** The show or hide transition now running; null when none is. */
    public Animation j;
    public final UnityMessenger c_2 = new UnityMessenger();
    public final Name p;
    public final View e_2;

    public P(View view, String name) {
        this.e_2 = view;
        this.p = new Name(name);
    }

    /** The web view's name, which is also the name of its Unity game object. */
    public static final class Name {
        private final String name;

        Name(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
