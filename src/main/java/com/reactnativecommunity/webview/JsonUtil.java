package com.reactnativecommunity.webview;

import org.json.JSONObject;

import java.util.Map;

public class JsonUtil {

    /**
     * @return the map as JSON text, or null when it can't be written
     */
    public static String generateJson(Map<String, Object> map) {
        JSONObject json = generateJSONObject(map);
        return json == null ? null : json.toString();
    }

    /**
     * Nested JSONObject, JSONArray and JSONObject.NULL values are kept as they are.
     */
    public static JSONObject generateJSONObject(Map<String, Object> map) {
        try {
            return new JSONObject(map);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
