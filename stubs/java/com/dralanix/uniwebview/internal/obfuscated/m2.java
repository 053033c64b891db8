// Stand-in for the web-view plug-in's event enum (the plug-in's own code is not part of this project); only the events O sends.
package com.dralanix.uniwebview.internal.obfuscated;

/** Events sent back to Unity when a web view's transition ends. */
public enum m2 {
    ShowTransitionFinished,
    HideTransitionFinished
}
