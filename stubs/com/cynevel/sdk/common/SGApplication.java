/* Stand-in for the game SDK (login, pay, ads, analytics): the game's Application base; keeps the application context for ToastUtil. */
package com.cynevel.sdk.common;

import android.app.Application;
import android.content.Context;

public class SGApplication extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }
}
