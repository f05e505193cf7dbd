package com.elberex.plugin;

import com.unity3d.player.UnityPlayer;

/**
 * 支付管理器,获取支付结果
 */
public class IAPWrapper {
    /** 支付成功 */
    public static final int PAYRESULT_SUCCESS = 0;
    /** 支付失败 */
    public static final int PAYRESULT_FAIL = 1;
    /** 支付取消 */
    public static final int PAYRESULT_CANCEL = 2;

    /**
     * Always targets the Unity object "IAPManager". The payload is "plugin;resultCode;msg".
     */
    public static void onPayResult(String plugin, int resultCode, String msg) {
        // For example plugin "P", PAYRESULT_CANCEL and "back" send "P;2;back"; a ';' in msg is not
        // escaped.
        UnityPlayer.UnitySendMessage("IAPManager", "OnPayResult", plugin + ";" + resultCode + ";" + msg);
    }
}
