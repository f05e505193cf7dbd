/*
 * Builds pay URLs by joining the server, the nickname and a fixed path with slashes.
 */
package com.ixnora.bridge.online;

/**
 * 支付服务器地址，服务器根地址来自渠道配置的 payServer。
 */
public class SGConstants {
    /**
     * Stays empty until setPayServer runs, which gives relative URLs such as "/game/pay/sign".
     */
    private static String sPayServer = "";

    public static void setPayServer(String payServer) {
        sPayServer = payServer;
    }

    public static String getUrlPaySign(String urlNickname) {
        return sPayServer + "/" + urlNickname + "/pay/sign";
    }

    public static String getUrlPayVerify(String urlNickname) {
        return sPayServer + "/" + urlNickname + "/pay/verify";
    }
}
