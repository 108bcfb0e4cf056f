// Stand-in for the Cocos2d-x engine's Cocos2dxGLSurfaceView so the project's code can run in its
// host (Robolectric); not the real engine. It never sets a renderer, so no GL thread is started.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
    }
}
