/*
 * Stand-in for the Cocos2d-x JavaScript bridge (org.cocos2dx.lib): there is no JavaScript engine
 * here, so evalString logs the script it would hand to the engine, where a run can read what the
 * game would be told.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
