/* Stand-in for the game SDK (login, pay, ads, analytics): ads. There is no ad network here: a named scene is
 * ready once the config is loaded, and a shown ad closes at once and calls back. */
package com.cynevel.sdk.plugin.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class AdsProxy {
    public static final int CALLBACK_CLOSED = 1;
    private static final AdsProxy sInstance = new AdsProxy();
    private boolean mConfigLoaded;

    public static AdsProxy getInstance() {
        return sInstance;
    }

    public void initAdsConfig(Activity activity) {
        mConfigLoaded = true;
    }

    /** No splash ad. */
    public Class<?> getSplashClass() {
        return null;
    }

    public boolean isReady(String scene) {
        return mConfigLoaded && !TextUtils.isEmpty(scene);
    }

    public void showWithScene(final String scene, final ISGAdsCallback callback) {
        Log.i("AdsProxy", "show ad " + scene);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putString("adsSencesNameKey", scene);
                bundle.putString("adsTypeKey", "video");
                bundle.putString("adsPlatformKey", "none");
                callback.onCallback(CALLBACK_CLOSED, bundle);
            }
        });
    }
}
