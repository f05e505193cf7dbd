/* Stand-in for the game SDK (login, pay, ads, analytics): pay and the unfinished-order recoveries, handed on to the channel. */
package com.cynevel.sdk.plugin.pay;

import android.app.Activity;

import com.cynevel.sdk.common.DataBundle;
import com.cynevel.sdk.common.ISDKCallBack;
import com.ixnora.bridge.ChannelSdk;

public class PayProxy {
    private static final PayProxy sInstance = new PayProxy();

    public static PayProxy getInstance() {
        return sInstance;
    }

    public void pay(Activity activity, PayParams params, IPayCallBack callBack) {
        ChannelSdk.getInstance().pay(activity, params, callBack);
    }

    public void checkUnknownPay(DataBundle extra, ISDKCallBack callBack) {
        ChannelSdk.getInstance().checkUnknownPay(extra, callBack);
        ChannelSdk.getInstance().queryPurchase(extra, callBack);
    }
}
