/* Stand-in for the game SDK (login, pay, ads, analytics): the SDK server's word on whether an order was
 * paid. It is a billing answer, so here it is unpaid (error -1, check again later), unless a test's own
 * call has marked the SDK order id paid. */
package com.cynevel.sdk.plugin.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class PayCheckMgr {
    private static Set<String> paidSdkOrderIds = new HashSet<>();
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

    // Only a test calls this: the server now knows the order as paid.
    public static void markPaid(String sdkOrderId) {
        paidSdkOrderIds.add(sdkOrderId);
    }

    public void check() {
        Log.i("PayCheckMgr", "check order " + mParams.getSdkOrderId() + " (dialog " + mShowDialog + ", max " + mMaxCheckCount + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paidSdkOrderIds.contains(mParams.getSdkOrderId())) {
                    mCallBack.onServerCheckFinish(true, 0, "订单已支付", new OrderInfos(mParams));
                } else {
                    mCallBack.onServerCheckFinish(false, -1, "订单未支付", null);
                }
            }
        });
    }
}
