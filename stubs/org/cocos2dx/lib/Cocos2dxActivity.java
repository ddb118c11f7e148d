/*
 * Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib), which is not rebuilt here: it
 * shows the view from onCreateView() as its content, and runs runOnGLThread's work on the UI
 * thread, as this stand-in has no GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void runOnGLThread(Runnable runnable) {
        runOnUiThread(runnable);
    }
}
