package com.elberex.plugin;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseHelper {

    /**
     * Turns "k1=v1&k2=v2" into a JSONObject; each value is kept as written, quotes included, and
     * splits at its first '='.
     */
    public static JSONObject string2JSON(String str, String split) throws JSONException {
        JSONObject json = new JSONObject();
        // split is a regular expression, so "|" or "." must be escaped by the caller.
        for (String pair : str.split(split)) {
            int index = pair.indexOf("=");
            // Pairs without '=' or with an empty key are skipped; "a=1&b=x=y" gives a "1", b
            // "x=y".
            if (index > 0) {
                json.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return json;
    }
}
