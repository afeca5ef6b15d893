// Stand-in for Umeng push's UMessage: a pushed message, {"display_type":…,"body":{"title","text","custom"}}.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {
    public String title;
    public String text;
    public String custom;
    private final JSONObject raw;

    public UMessage(JSONObject raw) {
        this.raw = raw;
        JSONObject body = raw.optJSONObject("body");
        if (body != null) {
            title = body.optString("title");
            text = body.optString("text");
            custom = body.optString("custom");
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
