package com.elberex.plugin;

import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts the runnable to the main looper, so it runs after the caller returns.
     */
    public static void runOnMainThread(Runnable runnable) {
        // Always posted, even from the main thread, so it never runs inline.
        sMainHandler.post(runnable);
    }
}
