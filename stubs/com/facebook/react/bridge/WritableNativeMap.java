// Stand-in for React Native's WritableNativeMap: a map that Java fills and JS receives as an object.
package com.facebook.react.bridge;

import java.util.HashMap;

import javax.annotation.Nullable;

/**
 * Values sit in a plain Java HashMap here, not in native memory, and toHashMap returns a copy.
 */
public class WritableNativeMap implements ReadableMap {
    private final HashMap<String, Object> values = new HashMap<>();

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putString(String key, @Nullable String value) {
        values.put(key, value);
    }

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }
}
