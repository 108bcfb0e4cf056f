// Stand-in for the Cocos2d-x engine's Cocos2dxActivity so the project's code can run in its host
// (Robolectric); not the real engine. There is no GL thread: GL work is posted to the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class Cocos2dxActivity extends Activity {
    private final Handler glHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    /** Builds the game's surface; subclasses may configure their own. */
    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /** No GL thread here: the runnable runs on the main looper. */
    public void runOnGLThread(Runnable r) {
        glHandler.post(r);
    }

    /** Back-key hook; subclasses override it. */
    public void exKeyBack() {
    }
}
