/* Stand-in for Huawei Games BuoyClient: the floating game window, only logged. */
package com.huawei.hms.jos.games;

import android.util.Log;

public class BuoyClient {
    BuoyClient() {
    }

    public void showFloatWindow() {
        Log.i("HMS-Games", "buoy float window shown");
    }

    public void hideFloatWindow() {
        Log.i("HMS-Games", "buoy float window hidden");
    }
}
