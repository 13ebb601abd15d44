/*
 * Bridge exposed to WebView JavaScript. executeCommand finds a handler registered by name through
 * getCommandMap, decodes the JSON argument into a Map and runs the handler.
 */
package com.galratix.asdk.api.ui;

import android.webkit.JavascriptInterface;

import com.galratix.asdk.core.Log;

import net.arnx.jsonic.JSON;

import java.util.HashMap;
import java.util.Map;

class DmmJavascriptInterface {
    private Map<String, JavascriptInterfaceCommand> commandMap = new HashMap<>();

    @JavascriptInterface
    public void executeCommand(String command, String json) {
        JavascriptInterfaceCommand executeCommand = commandMap.get(command);
        Log.d("com.galratix.asdk.api.ui", "Command: " + command);
        Log.d("com.galratix.asdk.api.ui", "json: " + json);
        // Unknown command names are still logged but run nothing.
        if(executeCommand != null){
            executeCommand.execute(command, JSON.decode(json, Map.class));
        }
    }

    Map<String, JavascriptInterfaceCommand> getCommandMap() {
        return commandMap;
    }
}
