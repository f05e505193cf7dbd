/*
 * First screen of the launch chain. It requests phone-state and storage permissions through
 * PermissionHelper; once they are granted, it initialises ads and hands off to SplashActivity. If
 * they are refused, it opens the app's system settings page, and returning from there with request
 * code 10000 asks again, so the flow repeats until the user grants them. For one specific channel,
 * a second instance created while another is held in the static mActivity forwards its intent to
 * SGProxy and finishes at once. Key presses are swallowed while this screen is shown.
 */
package com.lanvalio.xdxg;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.plugin.ads.AdsProxy;
import com.cynevel.sdk.utils.PermissionHelper;
import com.cynevel.sdk.utils.PermissionInterface;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.ToastUtil;
import com.soulgame.sgsdkproject.sgtool.DeviceUtil;

public class LogoActivity extends Activity {
    private static Activity mActivity;
    private Handler mHandler;
    private boolean isTencent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The layout is looked up by name at runtime rather than through a generated R constant.
        setContentView(this.getResources().getIdentifier("logo", "layout", this.getPackageName()));
        mHandler = new Handler();
        String umengChannel = DeviceUtil.getUmengChannel(this);
        // The channel comparison is done once here and kept in isTencent, which onNewIntent also
        // reads.
        isTencent = "tencent".equals(umengChannel);
        if (isTencent) {
            SGDebug.print_v(this, "is tencent channel!!!");
            // Only an existing, different instance counts as a duplicate; a null mActivity, or
            // this same object, falls through to the permission flow.
            if (mActivity != null && !mActivity.equals(this)) {
                SGDebug.print_w(this, "Warning!Reduplicate game activity was detected.Activity will finish immediately.");
                // The intent is handed on before finishing, so the SDK still receives whatever the
                // duplicate launch carried.
                SGProxy.getInstance().onNewIntent(getIntent());
                this.finish();
                return;
            }
        }
        // This static field points at the most recently created LogoActivity that was not a duplicate.
        mActivity = this;
        PermissionHelper.getInstance().setPermissionListener(new PermissionInterface() {
            @Override
            public String[] getPermissions() {
                return new String[]{
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };
            }

            @Override
            public void requestPermissionsSuccess() {
                SGDebug.d("requestPermissionsSuccess");
                AdsProxy.getInstance().initAdsConfig(LogoActivity.this);

                String umengChannel = DeviceUtil.getUmengChannel(LogoActivity.this);
                // Two channel values wait 2000 ms before the splash; all other channels go on with
                // no delay.
                long delayMillis = 0;
                if ("anzhi".equals(umengChannel) || "m4399".equals(umengChannel)) {
                    delayMillis = 1000 * 2;
                }
                final long delayFinal = delayMillis;
                SGDebug.print_i(this, "onCreate delayMillis = " + delayMillis);
                // The worker thread only posts the runnable. mHandler was created on the main
                // thread in onCreate, so startGameActivity runs on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startGameActivity();
                            }
                        }, delayFinal);
                    }
                }).start();
            }

            @Override
            public void requestPermissionsFail() {
                SGDebug.d("requestPermissionsFail");
                openAppSettings();
            }

            @Override
            public int getPermissionsRequestCode() {
                // This is the same code as the settings request in openAppSettings, which
                // onActivityResult uses to restart the request.
                return 10000;
            }


        });
        PermissionHelper.getInstance().requestPermissions(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void startGameActivity() {
        startActivity(new Intent(this, SplashActivity.class));
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isTencent) {
            SGProxy.getInstance().onNewIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SGDebug.print_i(this, "onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the settings screen, granted or not, triggers a fresh request; the
        // result code is ignored.
        if (requestCode == 10000) {
            PermissionHelper.getInstance().requestPermissions(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are passed to SGProxy rather than handled in this class.
        SGProxy.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void openAppSettings() {
        ToastUtil.showShort("请开启权限，重新进入游戏！");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        try {
            // If no activity can handle the settings intent, the exception is printed and nothing
            // else happens, so this screen stays up.
            startActivityForResult(intent, 10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes every key, including Back, so keys cannot close the launch
        // screen.
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return true;
    }
}
