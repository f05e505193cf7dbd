/* Stand-in for Huawei IAP InAppPurchaseData: the fields read from a purchase data JSON. */
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    private final int purchaseState;
    private final String purchaseToken;

    public InAppPurchaseData(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        // -1: no state given, so never taken for purchased (0)
        purchaseState = data.optInt("purchaseState", -1);
        purchaseToken = data.optString("purchaseToken");
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
