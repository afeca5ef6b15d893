// Stand-in for React Native's JavaOnlyMap: a map held in Java, shown as JSON.
package com.facebook.react.bridge;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class JavaOnlyMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public static JavaOnlyMap from(JSONObject json) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.values.put(key, json.opt(key));
        }
        return map;
    }

    @Override
    public String getString(String name) {
        // A value that is not a String comes back as its toString text here. React Native's
        // JavaOnlyMap casts it to String instead.
        Object value = values.get(name);
        return value == null ? null : value.toString();
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return new JSONObject(values).toString();
    }
}
