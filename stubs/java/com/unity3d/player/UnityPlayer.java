// Stand-in for Unity's player (Unity is not rebuilt here): records each message sent to a game object instead of delivering it.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Unity's message receiver: each message is kept as {game object, method, message}, oldest first. */
public final class UnityPlayer {
    public static final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());

    private UnityPlayer() {
    }

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        received.add(new String[]{gameObject, methodName, message});
    }
}
