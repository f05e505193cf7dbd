/* Stand-in for the game SDK (login, pay, ads, analytics): the SDK server's word on whether an order was
 * paid. It is a billing answer, so here it is always unpaid (error -1, check again later). */
package com.cynevel.sdk.plugin.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class PayCheckMgr {
    private final PayParams mParams;
    private final IPaySuperCallBack mCallBack;
    private boolean mShowDialog = true;
    private int mMaxCheckCount = 3;

    public PayCheckMgr(Activity activity, PayParams params, IPaySuperCallBack callBack) {
        mParams = params;
        mCallBack = callBack;
    }

    public void setShowDialog(boolean showDialog) {
        mShowDialog = showDialog;
    }

    public void setMaxCheckCount(int maxCheckCount) {
        mMaxCheckCount = maxCheckCount;
    }

    public void check() {
        Log.i("PayCheckMgr", "check order " + mParams.getSdkOrderId() + " (dialog " + mShowDialog + ", max " + mMaxCheckCount + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mCallBack.onServerCheckFinish(false, -1, "订单未支付", null);
            }
        });
    }
}
