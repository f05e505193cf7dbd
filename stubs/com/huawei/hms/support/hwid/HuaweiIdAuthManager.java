/* Stand-in for Huawei ID HuaweiIdAuthManager: keeps the signed-in account in the app's SharedPreferences. */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {
    private static final String PREFS = "hms_hwid_account";
    // The app Context from getService, needed to remember the account parsed from a sign-in result.
    private static Context appContext;

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        appContext = activity.getApplicationContext();
        return new HuaweiIdAuthService(activity);
    }

    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        String openId = data.getStringExtra(AuthHuaweiId.EXTRA_OPEN_ID);
        if (TextUtils.isEmpty(openId)) {
            // 2012: sign-in cancelled
            return Task.forFailure(new ApiException(new Status(2012, null)));
        }
        String displayName = data.getStringExtra(AuthHuaweiId.EXTRA_DISPLAY_NAME);
        if (appContext != null) {
            // The account is kept in the app's own private SharedPreferences, and only once
            // getService has run in this process, unlike the real manager, which keeps it in HMS
            // Core.
            prefs(appContext).edit().putString(AuthHuaweiId.EXTRA_OPEN_ID, openId)
                    .putString(AuthHuaweiId.EXTRA_DISPLAY_NAME, displayName).apply();
        }
        return Task.forResult(new AuthHuaweiId(openId, displayName));
    }

    /** The account signed in earlier on this device, or null. */
    public static AuthHuaweiId getAuthResult(Context context) {
        SharedPreferences prefs = prefs(context);
        String openId = prefs.getString(AuthHuaweiId.EXTRA_OPEN_ID, null);
        return openId == null ? null : new AuthHuaweiId(openId, prefs.getString(AuthHuaweiId.EXTRA_DISPLAY_NAME, null));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
