package com.zalderel.taofuli.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class SPUtils {

    /**
     * @return the value stored under key in the app's preferences, else defaultObject
     */
    public static Object get(Context context, String key, Object defaultObject) {
        Object value = PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
        return value != null ? value : defaultObject;
    }
}
