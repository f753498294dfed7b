package com.ht.adsdk.core.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Never returns null: text that is not a JSON object gives an empty object.
     */
    public static JSONObject toJSONObject(String text) {
        // Null text, malformed text and a JSON array all come out as a new empty object.
        if (text != null) {
            try {
                return new JSONObject(text);
            } catch (JSONException ignored) {
            }
        }
        return new JSONObject();
    }
}
