package com.torvevex.customtabs.webview.listener;

import android.webkit.WebView;

/**
 * Activity should implement this interface to receive a callback
 * from the WebViewFragment when the page has loaded.
 */

public interface WebViewListener {

    /**
     * Called each time a page finishes loading, with the WebView that loaded it.
     */
    void onPageLoad(WebView view);
}
