// Stand-in for the cocos2d-x engine's game activity (the engine is not part of this project):
// a plain Activity that keeps itself as the static context the game's native methods use.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike cocos2d-x's own onCreate, this one sets up no engine or GL view and only records
        // the context.
        sContext = this;
    }
}
