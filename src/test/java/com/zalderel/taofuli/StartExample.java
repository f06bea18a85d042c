package com.zalderel.taofuli;

import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.reactnativecommunity.webview.RNCWebViewManager;

import org.junit.Test;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. HostTest hands an Activity and BridgePackage to the
 * React Native stand-in; this calls the modules by their JS names as the app's JS does, makes a
 * web view through its view manager and calls its page bridge as a page does.
 */
public class StartExample extends HostTest {

    @Test
    public void start() throws Exception {
        System.out.println("CommonTools.getVersion -> " + call("CommonTools", "getVersion"));
        System.out.println("CommonTools.getPostBackInfo -> " + call("CommonTools", "getPostBackInfo"));
        System.out.println("BaichuanModule.getConstants -> " + host.constants("BaichuanModule"));

        RNCWebViewManager.RNCWebView webView = (RNCWebViewManager.RNCWebView) host.createView("RNCWebView");
        WritableNativeMap source = new WritableNativeMap();
        source.putString("uri", "http://localhost/index.html");
        host.setProp("RNCWebView", webView, "source", source);
        webView.callFromPage("getSystemInfo", "{\"data\":{}}", answer -> System.out.println("page getSystemInfo -> " + answer));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
