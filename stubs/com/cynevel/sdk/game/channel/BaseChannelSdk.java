/* Stand-in for the game SDK (login, pay, ads, analytics): the base of a channel adapter. Its login bind
 * stands in for the SDK server, which binds the channel's account to an SDK user. */
package com.cynevel.sdk.game.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.game.order.OrderEventMrg;
import com.cynevel.sdk.game.order.OrderEventUtils;
import com.cynevel.sdk.utils.json.KJSONObject;

import java.security.MessageDigest;

public abstract class BaseChannelSdk {
    protected Activity mActivity;
    protected String urlNickname;
    protected boolean isNeedLogin;
    protected boolean isServerNotifyDeliverGoods;
    protected String payEventUrl;
    protected String mSdkUserId;
    protected OrderEventMrg mOrderEventMrg;

    public void init(Activity activity, KJSONObject metaData) {
        mActivity = activity;
        isNeedLogin = SGProxy.getInstance().isNeedLogin();
        isServerNotifyDeliverGoods = SGProxy.getInstance().isServerNotifyDeliverGoods();
        OrderEventUtils.setPayServer(metaData.getString("payServer", ""));
        payEventUrl = OrderEventUtils.getPayEventUrl(urlNickname);
        mOrderEventMrg = new OrderEventMrg();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    protected void loginBoundRequest(Activity activity, final String loginType, String idKey, String sign, KJSONObject postData, final ISGLoginCallback callback) {
        final String playerId = postData.getString("playerid", "");
        final String token = postData.getString("token", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(playerId) || TextUtils.isEmpty(token)) {
                    callback.onCallback(false, null, "账号绑定失败：缺少玩家ID或签名");
                    return;
                }
                VoSGLoginData data = new VoSGLoginData();
                data.mid = hex(loginType + ":" + playerId).substring(0, 16);
                data.token = hex(data.mid + ":" + token);
                data.chead = "";
                mSdkUserId = data.mid;
                callback.onCallback(true, data, null);
            }
        });
    }

    private static String hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
