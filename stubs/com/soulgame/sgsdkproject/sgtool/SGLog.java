/* Stand-in for the game SDK (login, pay, ads, analytics): its log. */
package com.soulgame.sgsdkproject.sgtool;

import android.util.Log;

public class SGLog {
    public static void w(String msg) {
        Log.w(SGLog.class.getSimpleName(), msg);
    }
}
