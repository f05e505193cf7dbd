/* Stand-in for Huawei IAP IapClientHelper, plus the keys of the checkout page's Intents. */
package com.huawei.hms.iap.util;

import android.content.Intent;

public class IapClientHelper {
    // The checkout page is started with ACTION_CHECKOUT carrying the product id and payload;
    // its result Intent carries the return code (0 = paid), the purchase data JSON and its signature.
    public static final String ACTION_CHECKOUT = "com.huawei.hms.iap.CHECKOUT";
    public static final String EXTRA_PRODUCT_ID = "productId";
    public static final String EXTRA_DEVELOPER_PAYLOAD = "developerPayload";
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_SIGNATURE = "inAppPurchaseDataSignature";
    /** The user left the page without an answer. */
    public static final int CODE_CANCELLED = 60000;

    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? CODE_CANCELLED : data.getIntExtra(EXTRA_RETURN_CODE, CODE_CANCELLED);
    }
}
