package com.obvizo.v2.core.common.utils;

import android.webkit.WebViewClient;

/**
 * The WebViewClient of the app's web pages. Each page names the JavaScript interfaces it is given
 * (WebView.addJavascriptInterface), so that a reader of the client sees what the page can call.
 */
public abstract class CustomWebViewClient extends WebViewClient {

    /** The names under which the page's JavaScript interfaces are registered; empty when it has none. */
    public abstract String[] getJavascriptInterfaceNames();
}
