// Stand-in for the XinMei game proxy's exit callback so the project's code can run in its host
// (Robolectric); not the real SDK.
package com.calratra.game.proxy;

public interface XMExitCallback {
    void onNo3rdExiterProvide();

    void onExit();
}
