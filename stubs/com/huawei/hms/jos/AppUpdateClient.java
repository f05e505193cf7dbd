/* Stand-in for Huawei JOS AppUpdateClient: the store knows no newer version of the app. */
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    AppUpdateClient() {
    }

    // Answers with an Intent that holds no ApkUpgradeInfo under "updatesdk_update_info".
    public void checkAppUpdate(Context context, final CheckUpdateCallBack callBack) {
        Log.i("HMS-Update", "no newer version of " + context.getPackageName());
        new Handler(Looper.getMainLooper()).post(() -> callBack.onUpdateInfo(new Intent()));
    }

    /**
     * Only logs; the real client shows the store's update dialog.
     */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        Log.i("HMS-Update", "update dialog shown, force=" + forceUpdate);
    }
}
