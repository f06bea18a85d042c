/*
 * Hands React Native the app's two native modules and the web view manager, wired to the app's
 * WebviewBridge as its hook.
 */
package com.zalderel.taofuli.bridges;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.reactnativecommunity.webview.RNCWebViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 注册给React Native的原生模块和视图
 */
public class BridgePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // New module instances are made on each call, each bound to the given context.
        return Arrays.<NativeModule>asList(new CommonBridge(reactContext), new BaichuanBridge(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>singletonList(new RNCWebViewManager(new WebviewBridge()));
    }
}
