/* Stand-in for the game SDK (login, pay, ads, analytics): its analytics; a server error report is logged. */
package com.soulgame.analytics;

import android.util.Log;

public class SGAgent {
    public static void reportServerException(String url, String message) {
        Log.w("SGAgent", "server exception " + url + ": " + message);
    }
}
