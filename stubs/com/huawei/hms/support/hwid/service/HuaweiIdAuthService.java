/* Stand-in for Huawei ID HuaweiIdAuthService: silent sign-in with the remembered account, or the sign-in page. */
package com.huawei.hms.support.hwid.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {
    private final Activity activity;

    public HuaweiIdAuthService(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthHuaweiId> silentSignIn() {
        AuthHuaweiId account = HuaweiIdAuthManager.getAuthResult(activity);
        // 2002: sign-in needs the user's authorization
        return account != null ? Task.forResult(account) : Task.forFailure(new ApiException(new Status(2002, null)));
    }

    public Intent getSignInIntent() {
        // Aims at this app's own package, not at the HMS sign-in page.
        return new Intent(AuthHuaweiId.ACTION_SIGN_IN).setPackage(activity.getPackageName());
    }
}
