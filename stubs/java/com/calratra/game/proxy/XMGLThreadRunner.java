// Stand-in for the XinMei game proxy's GL thread runner so the project's code can run in its host
// (Robolectric); not the real SDK.
package com.calratra.game.proxy;

public interface XMGLThreadRunner {
    void runOnGLThread(Runnable pRunnable);
}
