/* Stand-in for the game SDK (login, pay, ads, analytics): a bag of extras handed to callbacks. */
package com.cynevel.sdk.common;

import java.util.HashMap;
import java.util.Map;

public class DataBundle {
    private final Map<String, Object> mExtras = new HashMap<String, Object>();

    public void putStringExtra(String key, String value) {
        mExtras.put(key, value);
    }

    public Map<String, Object> getExtras() {
        return mExtras;
    }
}
