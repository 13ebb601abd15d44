/*
 * Package-private callback registered by command name; as DmmWebViewActivity shows, it may run off
 * the UI thread.
 */
package com.galratix.asdk.api.ui;

import java.util.Map;

/**
 * A command that the page's script sends through DmmJavascriptInterface.executeCommand. The
 * parameters are the command's JSON argument decoded into a map.
 */
interface JavascriptInterfaceCommand {
    void execute(String command, Map<String, Object> parameters);
}
