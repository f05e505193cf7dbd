/* Stand-in for the game SDK (login, pay, ads, analytics): runtime permissions: success when every permission is granted, else Android is asked. */
package com.cynevel.sdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionHelper {
    private static final PermissionHelper sInstance = new PermissionHelper();
    private PermissionInterface mListener;

    public static PermissionHelper getInstance() {
        return sInstance;
    }

    public void setPermissionListener(PermissionInterface listener) {
        mListener = listener;
    }

    public void requestPermissions(Activity activity) {
        for (String permission : mListener.getPermissions()) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(mListener.getPermissions(), mListener.getPermissionsRequestCode());
                return;
            }
        }
        mListener.requestPermissionsSuccess();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mListener == null || requestCode != mListener.getPermissionsRequestCode()) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                mListener.requestPermissionsFail();
                return;
            }
        }
        mListener.requestPermissionsSuccess();
    }
}
