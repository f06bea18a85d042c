package com.reactnativecommunity.webview;

import com.facebook.react.bridge.ReadableMap;

import javax.annotation.Nullable;

/**
 * App hook into RNCWebViewManager; this base does nothing.
 */
public class CustomWebviewBridge {

    public void onWebviewCreated(RNCWebViewManager.RNCWebView view) {
    }

    /**
     * @return true when the hook has handled the source itself
     */
    public boolean onSetSource(RNCWebViewManager.RNCWebView view, @Nullable ReadableMap source) {
        return false;
    }
}
