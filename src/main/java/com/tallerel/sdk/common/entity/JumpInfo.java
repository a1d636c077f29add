package com.tallerel.sdk.common.entity;

import org.json.JSONException;
import org.json.JSONObject;

// an in-app jump link: {"type":"<user center section>","url":"..."}
public class JumpInfo {
    private String type;
    private String url;

    /**
     * Throws JSONException when text is not a JSON object. A missing type or url reads as an empty
     * string, never null.
     */
    public static JumpInfo parse(String text) throws JSONException {
        JSONObject o = new JSONObject(text);
        JumpInfo info = new JumpInfo();
        info.type = o.optString("type");
        info.url = o.optString("url");
        return info;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
