// Stand-in for the web-view plug-in's messenger (the plug-in's own code is not part of this project): hands events to Unity's message receiver.
package com.dralanix.uniwebview.internal.obfuscated;

import com.unity3d.player.UnityPlayer;

/** Sends a web view's event to the Unity game object of the same name. */
public final class UnityMessenger {

    /** Calls the event's method on the game object {@code name} with {@code id} as the message. */
    public void a(String name, m2 event, String id) {
        UnityPlayer.UnitySendMessage(name, event.name(), id);
    }
}
