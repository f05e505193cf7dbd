/*
 * Connects Unity's account actions to UserProxy. The constructor passes this object to
 * SGProxy.init as the user listener. The Unity_ methods forward login, logout and account switch
 * requests, and the callbacks answer through UnitySendMessage on the activity's messenger. A
 * successful login sends "userId;token" to OnSGLoginCallBack, records sign-in statistics and then
 * queries pending orders. A failure sends an empty string to the same method, and an account
 * switch or a successful logout sends OnSGLogOut.
 */
package com.elberex.plugin.sg;

import android.util.Log;

import com.elberex.pets.Unity3DMainActivity;
import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.common.DataBundle;
import com.cynevel.sdk.common.ISDKCallBack;
import com.cynevel.sdk.plugin.pay.PayProxy;
import com.cynevel.sdk.plugin.user.IUserListener;
import com.cynevel.sdk.plugin.user.UserInfos;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.cynevel.sdk.utils.ToastUtil;
import com.soulgame.sgsdkproject.sgtool.SGLog;
import com.unity3d.player.UnityPlayer;

import java.util.Map;

public class SGLogin implements IUserListener {

	/**
	 * Log entries are tagged with the SGLog class name.
	 */
	private String TAG = SGLog.class.getSimpleName();
	
	public SGLogin() {
		SGProxy.getInstance().init(Unity3DMainActivity.Instance(), this);
	}
	
	private void Unity_Login() {
		Log.d(TAG, "Unity_Login");
		UserProxy.getInstance().login(Unity3DMainActivity.Instance());
	}
	
	private void Unity_Logout() {
		Log.d(TAG, "Unity_Logout");
		UserProxy.getInstance().logout(Unity3DMainActivity.Instance());
	}
	
	private void Unity_SwitchLogin() {
		Log.d(TAG, "Unity_SwitchLogin");
		UserProxy.getInstance().switchLogin(Unity3DMainActivity.Instance());
	}
	
	/**
     * 查询当前是否有需要补单的订单。
     */
    private void checkUnknownPay() {
    	Log.d(TAG, "checkUnknownPay");
        // The result is only logged: each extras entry becomes "key=value", joined by ", ", so two
        // entries give "a=1, b=2". Nothing reaches Unity.
        PayProxy.getInstance().checkUnknownPay(null, new ISDKCallBack() {
            @Override
            public void onCallBack(DataBundle extras) {
                if (extras != null) {
                    StringBuilder sb = new StringBuilder();
                    Map<String, Object> map = extras.getExtras();
                    if (map != null) {
                        for (Map.Entry<String, Object> item : map.entrySet()) {
                            if (sb.length() > 0) {
                                sb.append(", ");
                            }
                            sb.append(item.getKey());
                            sb.append("=");
                            sb.append(item.getValue().toString());
                        }
                    }
                    final String msg = "漏单查询回调 ：" + sb.toString();
                    Log.d(TAG, msg);
                }
            }
        });
    }
	
	@Override
	public void onLoginFail(final int errorCode, String reason, final Map<String, String> extra) {
		Log.e(TAG, String.format("errorCode: %d; reason: %s", errorCode, reason));
		
		// The empty argument separates failure from the "userId;token" string sent on success.
		ToastUtil.showLong(Unity3DMainActivity.Instance(), reason);
		UnityPlayer.UnitySendMessage(Unity3DMainActivity.Instance().GetUnityMessenger(), "OnSGLoginCallBack", "");
	}


	/*
	 * 用户登录成功 userInfos 用户信息（用户ID与凭证） extra 可扩展参数，isSwitchUserAccount为true表示切换账号。
	 */
	@Override
	public void onLoginSuccess(UserInfos userInfos, final Map<String, String> extra) {
		if (extra != null) {
			// Returns before the sign-in record and order check, so a switched account reaches
			// Unity only as a logout.
			if ("true".equals(extra.get("isSwitchUserAccount"))) {
				// CP通过自定义事件,在此处获取用户切换账号的消息，处理游戏登出逻辑//
				Log.i(TAG,"SwitchUserAccount");
				UnityPlayer.UnitySendMessage(Unity3DMainActivity.Instance().GetUnityMessenger(), "OnSGLogOut", "");
				return;
			}
		}

		final String userId = userInfos.getUserId();
		final String token = userInfos.getToken();
		// For userId "42" and token "abc", Unity receives "42;abc".
		String userInfo = String.format("%s;%s", userId, token);
		UnityPlayer.UnitySendMessage(Unity3DMainActivity.Instance().GetUnityMessenger(), "OnSGLoginCallBack", userInfo);
		// 友盟统计 登陆成功
		SGHandler.Instance().getUmengStatistics().SignIn(userId);
		

		Log.i(TAG, String.format("onLoginSuccess 登录成功! id：%s", userId));
		
		checkUnknownPay();
	}

	@Override
	public void onLogout(final boolean isSuccess) {
		Log.i(TAG, "退出登录 isSuccess：" + isSuccess);
		// A failed logout sends nothing to Unity and records no sign-off.
		if (isSuccess){
			UnityPlayer.UnitySendMessage(Unity3DMainActivity.Instance().GetUnityMessenger(), "OnSGLogOut", "");
			// 友盟统计 登出
			SGHandler.Instance().getUmengStatistics().SignOff();
		}
	}
}
