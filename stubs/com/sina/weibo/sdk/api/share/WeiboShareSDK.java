/* Stand-in for the Weibo SDK's WeiboShareSDK: Weibo authorizes when no token is given, then answers every share with errCode 0. */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class WeiboShareSDK {
    private static final long TOKEN_LIFETIME_SECONDS = 30L * 24 * 3600;

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new WeiboApi(appKey);
    }

    private static class WeiboApi implements IWeiboShareAPI {
        private final String mAppKey;

        WeiboApi(String appKey) {
            mAppKey = appKey;
        }

        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean sendRequest(final Activity activity, BaseRequest request, AuthInfo authInfo, String token, final WeiboAuthListener listener) {
            Handler main = new Handler(Looper.getMainLooper());
            // No Weibo client is involved. An empty token gets a fresh random token, a uid derived
            // from the app key (so it is the same for every user), and a 30-day expiry.
            if (TextUtils.isEmpty(token)) {
                // The authorization page issues a new token to the user.
                final Bundle values = new Bundle();
                values.putString("access_token", UUID.randomUUID().toString());
                values.putString("uid", String.valueOf(mAppKey.hashCode() & Integer.MAX_VALUE));
                values.putString("expires_in", String.valueOf(TOKEN_LIFETIME_SECONDS));
                main.post(() -> listener.onComplete(values));
            }
            // Weibo answers the share by starting the caller's activity again.
            final Intent intent = new Intent(activity, activity.getClass())
                    .putExtra(EXTRA_ERR_CODE, 0)
                    .putExtra(EXTRA_TRANSACTION, request.transaction);
            // Success is reported whatever the request holds.
            main.post(() -> activity.startActivity(intent));
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
            if (!intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResponse resp = new BaseResponse();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
            resp.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResponse(resp);
            return true;
        }
    }
}
