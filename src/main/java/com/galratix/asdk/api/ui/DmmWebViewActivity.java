/*
 * Shows one SDK web page in a WebView, with the title from Config.Get, after setting the session
 * cookies the page needs. onCreateInternal resolves the page number to a URL and title, registers
 * the close command on the script bridge, and loads the URL. When the page's script sends the
 * close command, the screen ends on the UI thread and reports EVENT_CLOSE. getClassType reads the
 * page field, so that field must be set before any event goes out.
 */
package com.galratix.asdk.api.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.co.galratix.dmmgames.gg_x_a.R;

import com.galratix.asdk.api.TaskEvent;
import com.galratix.asdk.core.DmmSdkCore;
import com.galratix.asdk.core.WebViewEndpointConfig;
import com.galratix.asdk.core.WebViewTitleConfig;
import com.galratix.asdk.core.util.CookieUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Web page screen. The "PAGE" extra picks the page: 1 profile, 3 inquiry, 4 setting, 5 invite,
 * 6 payment (the transaction URL in the "URL" extra), 7 point. The page's script reaches this
 * screen through DmmJavascriptInterface, added under the name "DmmJavascriptInterface".
 */
public class DmmWebViewActivity
        extends DmmBaseActivity {

    /**
     * The script calls executeCommand("close", json) when the page is done. The screen then
     * closes with RESULT_OK and sends EVENT_CLOSE; the json's "paymentId" goes with it as
     * "__RESULT".
     */
    private static final String COMMAND_CLOSE = "close";

    /**
     * Tags the events of every page but payment, whose events go out as the payment dialog.
     */
    private static final int CLASS_WEB_VIEW = 275;

    /**
     * Set from the intent in onCreateInternal; it stays 0 before that and when the extra is
     * absent.
     */
    private int page;

    @Override
    protected int getClassType() {
        // Page 6 reports as the payment dialog; every other value, 0 included, reports as
        // CLASS_WEB_VIEW.
        return page == 6 ? TaskEvent.CLASS_PAYMENT_DIALOG : CLASS_WEB_VIEW;
    }

    @Override
    protected void onCreateInternal(Bundle savedInstanceState) {
        // Read first: getClassType depends on it, and the base sends EVENT_OPEN after this method.
        page = getIntent().getIntExtra("PAGE", 0);
        setContentView(R.layout.web_view);

        WebViewEndpointConfig endpoints = DmmSdkCore.getWebViewEndpoints();
        WebViewTitleConfig titles = DmmSdkCore.getWebViewTitleConfig();
        String url = null;
        String title = null;
        // Values without a case, such as 0, leave url and title null.
        switch (page) {
        case 1:
            url = endpoints.getProfile();
            title = titles.getProfile();
            break;
        case 3:
            url = endpoints.getInquiry();
            title = titles.getInquiry();
            break;
        case 4:
            url = endpoints.getSetting();
            title = titles.getSetting();
            break;
        case 5:
            url = endpoints.getInvite();
            title = titles.getInvite();
            break;
        case 6:
            // Payment takes its URL from the caller's "URL" extra rather than from the Config.Get
            // endpoints.
            url = getIntent().getStringExtra("URL");
            title = titles.getPayment();
            break;
        case 7:
            url = endpoints.getPoint();
            title = titles.getPoint();
            break;
        default:
            break;
        }
        setTitle(title);

        // The pages know the user by these session cookies.
        CookieUtil.setCookie(this, CookieUtil.INT_SESSION_NAME, DmmSdkCore.getSettings().getSt());
        CookieUtil.setCookie(this, CookieUtil.LICENSE_UID_NAME, DmmSdkCore.getSettings().getUniqueId());
        CookieUtil.setCookieSecure(this, CookieUtil.SECURE_ID_NAME, DmmSdkCore.getSettings().getSecureId());

        DmmJavascriptInterface javascriptInterface = new DmmJavascriptInterface();
        // Commands are looked up by the name the script passes; only "close" is registered on this
        // screen.
        javascriptInterface.getCommandMap().put(COMMAND_CLOSE, new JavascriptInterfaceCommand() {
            @Override
            public void execute(String command, final Map<String, Object> parameters) {
                // Commands arrive on the WebView's background thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onCloseCommand(parameters);
                    }
                });
            }
        });

        WebView webView = findViewById(R.id.webView);
        // Script must be on for the page to call the bridge added on the next line.
        webView.getSettings().setJavaScriptEnabled(true);
        // This name is the global object the page's script calls, so renaming it breaks every page
        // that uses it.
        webView.addJavascriptInterface(javascriptInterface, "DmmJavascriptInterface");
        // The progress bar shows while each page loads and hides when loading finishes.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                getProgressBar().setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                getProgressBar().setVisibility(View.GONE);
            }
        });
        // Loaded last, after the cookies, the bridge and the client are in place, so the first
        // request carries the cookies and the progress callbacks fire for it.
        webView.loadUrl(url);
    }

    private void onCloseCommand(Map<String, Object> parameters) {
        Map<String, Object> result = new HashMap<String, Object>();
        // The value is null when the json had no paymentId; HashMap accepts it, so the event still
        // goes out.
        result.put("__RESULT", parameters.get("paymentId"));
        // Sent before setResult and finish, so listeners hear of the close before the screen goes
        // away; for page 6 it carries the payment dialog class.
        dispatchTaskEvent(TaskEvent.EVENT_CLOSE, result);
        // RESULT_OK is set whether or not a paymentId came with the command.
        setResult(RESULT_OK);
        finish();
    }
}
