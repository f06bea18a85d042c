// Stand-in for React Native's ReactContextBaseJavaModule: the base of a native module.
package com.facebook.react.bridge;

import java.util.Map;

import javax.annotation.Nullable;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }

    /** Constants that JS reads as the module's properties. */
    @Nullable
    public Map<String, Object> getConstants() {
        return null;
    }
}
