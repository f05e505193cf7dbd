/* Stand-in for the game SDK (login, pay, ads, analytics): the SDK order and its pay events; the SDK server
 * that records the events is not here, so each event is logged and acknowledged. */
package com.cynevel.sdk.game.order;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cynevel.sdk.plugin.pay.PayParams;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OrderEventMrg {
    private String mSdkUserId;

    public void packPayParams(PayParams params, String sdkUserId) {
        mSdkUserId = sdkUserId;
        params.setSdkOrderId(UUID.randomUUID().toString().replace("-", ""));
        params.setPayType(OrderEventUtils.getPayType());
    }

    public Map<String, String> packPayEventData(PayParams params) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", mSdkUserId);
        map.put("sdk_orderid", params.getSdkOrderId());
        map.put("game_orderid", params.getAppOrderId());
        map.put("productid", params.getProductId());
        map.put("product_name", params.getProductName());
        map.put("price", params.getPrice());
        map.put("pay_type", params.getPayType());
        map.put("notify_url", params.getCpNotifyUrl() != null ? params.getCpNotifyUrl() : params.getPayNotifyUrl());
        return map;
    }

    public void sendPayEvent(String url, Map<String, String> data, String status, final IOrderCallback callback) {
        Log.i("OrderEventMrg", "pay event " + status + " " + url + " " + data);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCallback(true);
                }
            });
        }
    }
}
