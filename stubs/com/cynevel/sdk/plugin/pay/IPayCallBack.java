/* Stand-in for the game SDK (login, pay, ads, analytics): a pay result. */
package com.cynevel.sdk.plugin.pay;

public interface IPayCallBack {
    void onSuccess(int resultCode, String msg, PayParams params);

    void onFail(int errorCode, String msg, PayParams params);
}
