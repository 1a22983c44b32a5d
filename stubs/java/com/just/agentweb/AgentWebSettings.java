// Stand-in for AgentWeb (com.just.agentweb), not served: the settings of the web view.
package com.just.agentweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

public interface AgentWebSettings {

    /**
     * Applies these settings to the web view.
     */
    AgentWebSettings toSetting(WebView webView);

    /**
     * The settings of the web view they were applied to, or null before.
     */
    WebSettings getWebSettings();
}
