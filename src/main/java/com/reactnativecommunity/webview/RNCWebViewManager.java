/*
 * React Native view manager for RNCWebView: it creates each view on the current Activity, lets a
 * CustomWebviewBridge hook see the view and claim its source, and otherwise loads the source's uri
 * or html. Events the view posts through onJSSDKPostMessage reach JS as device events under their
 * own names.
 */
package com.reactnativecommunity.webview;

import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import javax.annotation.Nullable;

public class RNCWebViewManager extends SimpleViewManager<RNCWebViewManager.RNCWebView> {

    private final CustomWebviewBridge mWebviewBridge;

    public RNCWebViewManager(CustomWebviewBridge webviewBridge) {
        mWebviewBridge = webviewBridge;
    }

    @Override
    public String getName() {
        return "RNCWebView";
    }

    @Override
    protected RNCWebView createViewInstance(ThemedReactContext reactContext) {
        RNCWebView webView = new RNCWebView(reactContext);
        mWebviewBridge.onWebviewCreated(webView);
        return webView;
    }

    @ReactProp(name = "source")
    public void setSource(RNCWebView view, @Nullable ReadableMap source) {
        // The hook runs first and sees a null source too; when it returns true nothing is loaded.
        if (mWebviewBridge.onSetSource(view, source) || source == null) {
            return;
        }
        // With both keys, uri wins; with neither, the view keeps its current page.
        if (source.hasKey("uri")) {
            view.loadUrl(source.getString("uri"));
        } else if (source.hasKey("html")) {
            view.loadDataWithBaseURL(null, source.getString("html"), "text/html", "UTF-8", null);
        }
    }

    /**
     * 在当前Activity上创建（showModal需要Activity），页面消息通过RCTDeviceEventEmitter发给JS
     */
    public static class RNCWebView extends BaseWebView {
        private final ReactContext mReactContext;

        public RNCWebView(ThemedReactContext reactContext) {
            // The Activity, not the React context, becomes the view's context; the React context
            // is kept for emitting events.
            super(reactContext.getCurrentActivity());
            mReactContext = reactContext;
        }

        @Override
        protected void onJSSDKPostMessage(String eventName, String data) {
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, data);
        }
    }
}
