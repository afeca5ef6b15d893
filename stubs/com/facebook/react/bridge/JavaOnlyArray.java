// Stand-in for React Native's JavaOnlyArray: an array held in Java, shown as JSON.
package com.facebook.react.bridge;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class JavaOnlyArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public String toString() {
        return new JSONArray(values).toString();
    }
}
