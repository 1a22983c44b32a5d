// Stand-in for AgentWeb (com.just.agentweb), not served: what made the web view, which hands it out.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {

    /**
     * The web view the pages are shown in.
     */
    WebView get();
}
