/* Stand-in for the WeChat SDK's IWXAPI: the app's line to WeChat. */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    // Intent extras WeChat answers with: a response carries EXTRA_ERR_CODE, a request EXTRA_REQ_TYPE.
    String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";
    String EXTRA_REQ_TYPE = "_wxapi_command_type";
    String EXTRA_TRANSACTION = "_wxapi_transaction";

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
