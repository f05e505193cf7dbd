/* Stand-in for the Weibo SDK's IWeiboShareAPI: the app's line to Weibo. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public interface IWeiboShareAPI {
    // Intent extras of Weibo's share answer; an intent without EXTRA_ERR_CODE holds none.
    String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    String EXTRA_ERR_MSG = "_weibo_resp_errstr";
    String EXTRA_TRANSACTION = "_weibo_transaction";

    boolean registerApp();

    boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token, WeiboAuthListener listener);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
