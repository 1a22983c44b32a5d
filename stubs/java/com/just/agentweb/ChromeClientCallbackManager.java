// Stand-in for AgentWeb (com.just.agentweb), not served: callbacks from the web view's chrome
// client.
package com.just.agentweb;

import android.webkit.WebView;

public class ChromeClientCallbackManager {

    /**
     * The page's title has come.
     */
    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
