/* Stand-in for Huawei ID HuaweiIdAuthParams: the stand-in signs in the same way for any params. */
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams();
}
