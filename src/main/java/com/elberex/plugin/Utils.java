package com.elberex.plugin;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 资源与应用状态工具
 */
public class Utils {

    /**
     * The id of the named resource in the app's package, or 0 when there is none.
     */
    public static int getResourceId(Context context, String type, String name) {
        // name is the bare entry name, such as "icon", and type the resource type, such as
        // "drawable".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * True while the app's process is not in the foreground, that is while none of its
     * activities is shown.
     */
    public static boolean isAppOnBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // With no process list, or without this package in it, the app counts as in the
        // background.
        if (activityManager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo process : activityManager.getRunningAppProcesses()) {
                if (process.processName.equals(context.getPackageName())) {
                    // Only IMPORTANCE_FOREGROUND counts; visible or service importance counts as
                    // background.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    /**
     * 应用图标缩成100x100的JPEG，作为微信分享的缩略图（微信要求小于32K）
     */
    public static byte[] getAppIconData(Context context) {
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
        // Scaled to exactly 100x100 whatever the icon's aspect ratio, with filtering.
        Bitmap thumb = Bitmap.createScaledBitmap(icon, 100, 100, true);
        return ShareWeiXin.bmpToByteArray(thumb, true);
    }
}
