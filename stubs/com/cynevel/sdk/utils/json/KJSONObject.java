/* Stand-in for the game SDK (login, pay, ads, analytics): org.json's JSONObject with defaults and no checked exceptions. */
package com.cynevel.sdk.utils.json;

import com.cynevel.sdk.utils.SGDebug;

import org.json.JSONException;
import org.json.JSONObject;

public class KJSONObject extends JSONObject {

    public KJSONObject() {
    }

    public KJSONObject(String json) throws JSONException {
        super(json);
    }

    public static KJSONObject createJsonObject() {
        return new KJSONObject();
    }

    /** Null when the text is no JSON object. */
    public static KJSONObject createJsonObject(String json) {
        try {
            return new KJSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public KJSONObject put(String name, Object value) {
        try {
            super.put(name, value);
        } catch (JSONException e) {
            SGDebug.e("KJSONObject: " + e);
        }
        return this;
    }

    @Override
    public KJSONObject put(String name, int value) {
        return put(name, Integer.valueOf(value));
    }

    public String getString(String name, String defaultValue) {
        return optString(name, defaultValue);
    }

    public int getInt(String name, int defaultValue) {
        return optInt(name, defaultValue);
    }

}
