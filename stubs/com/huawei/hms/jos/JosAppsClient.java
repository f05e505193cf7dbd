/* Stand-in for Huawei JOS JosAppsClient. */
package com.huawei.hms.jos;

import android.util.Log;

public class JosAppsClient {
    JosAppsClient() {
    }

    public void init() {
        Log.i("HMS-Jos", "JOS apps initialised");
    }
}
