/* Stand-in for Huawei IAP OwnedPurchasesReq. */
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    // The stand-in treats every price type alike.
    public void setPriceType(int priceType) {
    }
}
