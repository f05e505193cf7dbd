/*
 * Supplies a device identifier from system settings, or failing that, from app preferences.
 */
package com.elberex.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 设备ID：优先使用 ANDROID_ID，没有时生成一个并保存，之后每次返回同一个值。
 */
public class DeviceIdUtils {
    private static final String PREFS_NAME = "device_id";
    private static final String KEY_DEVICE_ID = "device_id";

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls through to the stored value.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            // Only the first call without an ANDROID_ID makes a UUID. commit writes it before it
            // is returned, so later calls read the same value.
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }
}
