// Stand-in for React Native's ReactContext: holds the current Activity, the native modules and
// what Java sends to JS modules (each call kept as its arguments, in order).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

public class ReactContext extends ContextWrapper {
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<Object[]> jsCalls = Collections.synchronizedList(new ArrayList<Object[]>());
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** The host calls this as its Activity comes to the front. */
    public void onHostResume(@Nullable Activity activity) {
        currentActivity = activity;
    }

    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /** The host calls this with the modules it created. */
    public void initializeWithModules(List<NativeModule> modules) {
        nativeModules.addAll(modules);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : nativeModules) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    jsCalls.add(args);
                    return null;
                }));
    }

    public List<Object[]> getJSCalls() {
        return jsCalls;
    }
}
