/*
 * Second launch screen. It shows the splash layout for 1500 ms, then opens the ad SDK's splash
 * activity if AdsProxy supplies one, or goes straight to the Unity main activity. It finishes
 * itself in both cases and consumes all key events while shown.
 */
package com.lanvalio.xdxg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.elberex.pets.Unity3DMainActivity;
import com.cynevel.sdk.plugin.ads.AdsProxy;
import com.cynevel.sdk.utils.SGDebug;

public class SplashActivity extends Activity {
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(this.getResources().getIdentifier("splash", "layout", getPackageName()));
        SGDebug.print_i(this, "onCreate");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 1000 * 1 + 500 gives a 1500 ms delay. The thread only posts, and the runnable
                // runs on the main thread because mHandler was created there.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startGameActivity();
                    }
                }, 1000 * 1 + 500);
            }

        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void startGameActivity() {
        // A null class means no ad splash is configured, so the game starts directly.
        Class<?> splashCls = AdsProxy.getInstance().getSplashClass();
        if (splashCls != null) {
            startActivity(new Intent(this, splashCls));
            finish();
        } else {
            startActivity(new Intent(this, Unity3DMainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SGDebug.print_i(this, "onDestroy");
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming every key, including Back, keeps the user from leaving before the hand-off.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }
}
