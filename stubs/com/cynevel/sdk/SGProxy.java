/* Stand-in for the game SDK (login, pay, ads, analytics): its entry point. It keeps the game's login
 * listener, starts the usage records and hands init, lifecycle and results on to the configured
 * channel, here the Huawei channel com.ixnora.bridge.ChannelSdk with its configuration file. */
package com.cynevel.sdk;

import android.app.Activity;
import android.content.Intent;

import com.cynevel.record.RecordAgent;
import com.cynevel.sdk.plugin.user.IUserListener;
import com.cynevel.sdk.plugin.user.UserInfos;
import com.cynevel.sdk.utils.PermissionHelper;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.ixnora.bridge.ChannelSdk;
import com.ixnora.bridge.VoPayParam;

import java.util.Map;

public class SGProxy {
    private static final SGProxy sInstance = new SGProxy();
    private boolean mLandscape;
    private boolean mNeedLogin;
    private boolean mServerNotifyDeliverGoods;
    private IUserListener mUserListener;
    /** The SDK server's switches for the game; there is no server here, so null until set. */
    private KJSONObject mCpServerConfig;

    public static SGProxy getInstance() {
        return sInstance;
    }

    public void setLandscape(boolean landscape) {
        mLandscape = landscape;
    }

    public void setNeedLogin(boolean needLogin) {
        mNeedLogin = needLogin;
    }

    public boolean isNeedLogin() {
        return mNeedLogin;
    }

    public void setServerNotifyDeliverGoods(boolean serverNotifyDeliverGoods) {
        mServerNotifyDeliverGoods = serverNotifyDeliverGoods;
    }

    public boolean isServerNotifyDeliverGoods() {
        return mServerNotifyDeliverGoods;
    }

    public void init(Activity activity, IUserListener listener) {
        mUserListener = listener;
        RecordAgent.init(activity);
        ChannelSdk.getInstance().init(activity, VoPayParam.loadConfig(activity));
    }

    public IUserListener getUserListener() {
        return mUserListener;
    }

    public KJSONObject getCpServerConfigJSON() {
        return mCpServerConfig;
    }

    public void setCpServerConfigJSON(KJSONObject config) {
        mCpServerConfig = config;
    }

    public void notifyLoginSuccess(UserInfos userInfos, Map<String, String> extra) {
        mUserListener.onLoginSuccess(userInfos, extra);
    }

    public void notifyLoginFail(int code, Map<String, String> extra) {
        notifyLoginFail(code, "登录失败", extra);
    }

    public void notifyLoginFail(int code, String msg, Map<String, String> extra) {
        mUserListener.onLoginFail(code, msg, extra);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
        ChannelSdk.getInstance().onResume();
    }

    public void onPause() {
        ChannelSdk.getInstance().onPause();
    }

    public void onStop() {
        ChannelSdk.getInstance().onStop();
    }

    public void onDestroy() {
        ChannelSdk.getInstance().onDestroy();
        RecordAgent.exit();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
