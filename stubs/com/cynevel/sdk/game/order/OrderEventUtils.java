/* Stand-in for the game SDK (login, pay, ads, analytics): the pay type and the pay server's addresses. */
package com.cynevel.sdk.game.order;

public class OrderEventUtils {
    private static String sPayType;
    private static String sPayServer = "";

    public static void setPayType(String payType) {
        sPayType = payType;
    }

    public static String getPayType() {
        return sPayType;
    }

    public static void setPayServer(String payServer) {
        sPayServer = payServer;
    }

    public static String getPayCallbackUrl(String urlNickname) {
        return sPayServer + "/" + urlNickname + "/pay/notify";
    }

    public static String getPayEventUrl(String urlNickname) {
        return sPayServer + "/" + urlNickname + "/order/event";
    }
}
