/* Stand-in for Huawei ID AuthHuaweiId: a signed-in account, plus the keys of the sign-in page. */
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {
    // The sign-in page (a test or a start script plays it) is started with ACTION_SIGN_IN and
    // answers with a result Intent holding these String extras.
    public static final String ACTION_SIGN_IN = "com.huawei.hms.hwid.SIGN_IN";
    public static final String EXTRA_OPEN_ID = "openId";
    public static final String EXTRA_DISPLAY_NAME = "displayName";

    private final String openId;
    private final String displayName;

    public AuthHuaweiId(String openId, String displayName) {
        this.openId = openId;
        this.displayName = displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
