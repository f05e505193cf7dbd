/* Stand-in for the game SDK (login, pay, ads, analytics): a pay result with the SDK server's order check. */
package com.cynevel.sdk.plugin.pay;

public interface IPaySuperCallBack extends IPayCallBack {
    void onServerCheckFinish(boolean isSuccess, int errorCode, String errorMessage, OrderInfos orderInfos);
}
