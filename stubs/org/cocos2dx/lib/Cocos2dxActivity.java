// Stand-in for the Cocos2d-x engine's activity (not served by any registry). The engine and its
// GL thread are not here: this is a plain Activity, and runOnGLThread runs the task at once.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
    public void runOnGLThread(Runnable runnable) {
        // The task runs on the caller's thread before this returns, unlike Cocos2d-x, which queues
        // it for the GL thread.
        runnable.run();
    }
}
