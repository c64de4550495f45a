/*
 * Decides whether a web view can step back, and takes that step, treating one given offline page
 * URL as a special case. When that page is current, both methods need at least three history
 * entries, and going back jumps two entries instead of one. Otherwise they use the web view's own
 * canGoBack and goBack.
 */
package com.dorritor.ja.catalogue.components.generic_webview;

import android.text.TextUtils;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

public class OfflinePageHelper {
    private final String offlineUrl;

    public OfflinePageHelper(String offlineUrl) {
        this.offlineUrl = offlineUrl;
    }

    public boolean isAtOfflinePage(WebView webView) {
        WebBackForwardList history = webView.copyBackForwardList();
        WebHistoryItem current = history.getCurrentItem();
        if (current != null && TextUtils.equals(current.getUrl(), offlineUrl)) {
            return history.getSize() >= 3;
        }
        return webView.canGoBack();
    }

    public boolean goBackFromOffline(WebView webView) {
        WebBackForwardList history = webView.copyBackForwardList();
        WebHistoryItem current = history.getCurrentItem();
        if (current != null && TextUtils.equals(current.getUrl(), offlineUrl)) {
            int size = history.getSize();
            if (size >= 3) {
                // Two steps back leaves the offline page and the entry just before it.
                webView.goBackOrForward(-2);
                return true;
            }
        } else if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
