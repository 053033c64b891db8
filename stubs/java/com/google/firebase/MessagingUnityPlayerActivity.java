// Stand-in for the game's launcher activity, which is Unity's player activity (Unity is not rebuilt here).
package com.google.firebase;

import android.app.Activity;

/** The game's launcher activity: the launcher-icon aliases of com.solnoza.DynamicAppIcon point at it. */
public class MessagingUnityPlayerActivity extends Activity {
}
