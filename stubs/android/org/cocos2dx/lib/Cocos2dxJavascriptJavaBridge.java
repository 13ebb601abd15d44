// Stand-in for the cocos2d-x JavaScript bridge: there is no script engine here, so each script
// the app hands to the game is written to the log (tag "Cocos2dxJavascriptJavaBridge").
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
    }
}
