/*
 * Plugs into the community WebView's custom bridge: creation defers to the parent unchanged, and
 * onSetSource returns false for every view and source.
 */
package com.zalderel.taofuli.bridges;

import com.facebook.react.bridge.ReadableMap;
import com.reactnativecommunity.webview.CustomWebviewBridge;
import com.reactnativecommunity.webview.RNCWebViewManager;

import javax.annotation.Nullable;

public class WebviewBridge extends CustomWebviewBridge {

    @Override
    public void onWebviewCreated(RNCWebViewManager.RNCWebView view) {
        super.onWebviewCreated(view);
    }

    @Override
    public boolean onSetSource(RNCWebViewManager.RNCWebView view, @Nullable ReadableMap source) {
        return false;
    }
}
