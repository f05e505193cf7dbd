/* Stand-in for the game SDK (login, pay, ads, analytics): an order as the SDK server knows it. */
package com.cynevel.sdk.plugin.pay;

public class OrderInfos {
    private final PayParams mPayParams;

    public OrderInfos(PayParams payParams) {
        mPayParams = payParams;
    }

    public String getAppOrderId() {
        return mPayParams.getAppOrderId();
    }

    public String getPrice() {
        return mPayParams.getPrice();
    }

    public PayParams getPayParams() {
        return mPayParams;
    }
}
