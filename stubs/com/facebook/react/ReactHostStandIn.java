// Stand-in for the React Native host, which can't run here: it does React Native's part for a
// ReactPackage. It builds the ReactApplicationContext on an Activity, creates the package's
// modules and view managers, calls a module's @ReactMethod by JS module and method name (a
// promise last where the method takes one) and returns what was resolved, creates a view by its
// manager's name and applies a @ReactProp. What the app emits to JS is kept in emitted().
package com.facebook.react;

import android.app.Activity;
import android.view.View;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

public class ReactHostStandIn {
    private final ReactApplicationContext context;
    private final List<NativeModule> modules;
    private final List<ViewManager> viewManagers;

    public ReactHostStandIn(Activity activity, ReactPackage reactPackage) {
        context = new ReactApplicationContext(activity);
        context.onHostResume(activity);
        modules = reactPackage.createNativeModules(context);
        context.initializeWithModules(modules);
        viewManagers = reactPackage.createViewManagers(context);
    }

    public ReactApplicationContext getContext() {
        return context;
    }

    public NativeModule module(String name) {
        for (NativeModule module : modules) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        throw new IllegalArgumentException("no native module " + name);
    }

    /** The module's constants, as JS sees them on NativeModules[name]. */
    public Map<String, Object> constants(String moduleName) {
        return ((ReactContextBaseJavaModule) module(moduleName)).getConstants();
    }

    /** Calls moduleName.methodName(args) as JS does; answers what its promise resolved, or null without one. */
    public Object call(String moduleName, String methodName, Object... args) throws Exception {
        NativeModule module = module(moduleName);
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || !method.isAnnotationPresent(ReactMethod.class)) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 0 || types[types.length - 1] != Promise.class) {
                method.invoke(module, args);
                return null;
            }
            CompletableFuture<Object> resolved = new CompletableFuture<>();
            Object[] withPromise = Arrays.copyOf(args, args.length + 1);
            withPromise[args.length] = (Promise) resolved::complete;
            method.invoke(module, withPromise);
            return resolved.get(10, TimeUnit.SECONDS);
        }
        throw new NoSuchMethodException(moduleName + "." + methodName);
    }

    public View createView(String managerName) {
        return viewManager(managerName).createView(new ThemedReactContext(context, context.getCurrentActivity()));
    }

    public void setProp(String managerName, View view, String prop, Object value) throws Exception {
        ViewManager manager = viewManager(managerName);
        for (Method method : manager.getClass().getMethods()) {
            ReactProp reactProp = method.getAnnotation(ReactProp.class);
            if (reactProp != null && reactProp.name().equals(prop)) {
                method.invoke(manager, view, value);
                return;
            }
        }
        throw new NoSuchMethodException(managerName + "." + prop);
    }

    /** Each call the app made on a JS module, as its arguments: for an event, its name and data. */
    public List<Object[]> emitted() {
        return context.getJSCalls();
    }

    private ViewManager viewManager(String name) {
        for (ViewManager manager : viewManagers) {
            if (manager.getName().equals(name)) {
                return manager;
            }
        }
        throw new IllegalArgumentException("no view manager " + name);
    }
}
