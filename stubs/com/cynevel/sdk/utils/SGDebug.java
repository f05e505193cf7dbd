/* Stand-in for the game SDK (login, pay, ads, analytics): its debug log. */
package com.cynevel.sdk.utils;

import android.util.Log;

public class SGDebug {
    private static final String TAG = "SGDebug";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void v(String msg) { Log.v(TAG, msg); }
    public static void d(String msg) { Log.d(TAG, msg); }
    public static void d(Object who, String msg) { Log.d(TAG, name(who) + msg); }
    public static void i(String msg) { Log.i(TAG, msg); }
    public static void e(String msg) { Log.e(TAG, msg); }
    public static void print_v(String msg) { v(msg); }
    public static void print_v(Object who, String msg) { Log.v(TAG, name(who) + msg); }
    public static void print_d(String msg) { d(msg); }
    public static void print_i(String msg) { i(msg); }
    public static void print_i(Object who, String msg) { Log.i(TAG, name(who) + msg); }
    public static void print_w(String msg) { Log.w(TAG, msg); }
    public static void print_w(Object who, String msg) { Log.w(TAG, name(who) + msg); }

    private static String name(Object who) {
        return who.getClass().getSimpleName() + ": ";
    }
}
