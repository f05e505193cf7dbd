/*
 * Stores one string set of order data in private preferences. It copies the set on the way in and
 * on the way out, so the stored set and a caller's set are separate objects.
 */
package com.ixnora.bridge;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * 待查单订单的本地缓存，重启后仍在。
 */
public class SharedPUtils {
    private static final String PREFS_NAME = "huawei_channel";
    private static final String KEY_ORDER_DATA_SET = "un_check_pay_order_set";

    /**
     * Returns a copy, since the caller changes the set it gets.
     */
    public static Set<String> getOrderDataSetFromCache(Context context, Set<String> defValue) {
        Set<String> set = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getStringSet(KEY_ORDER_DATA_SET, null);
        // With nothing stored, defValue itself is returned, not a copy of it.
        return set == null ? defValue : new HashSet<String>(set);
    }

    public static boolean setOrderDataSetToCache(Context context, Set<String> set) {
        // commit writes synchronously, and its success flag is returned to the caller; the set is
        // copied first so that later changes by the caller do not reach preferences.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putStringSet(KEY_ORDER_DATA_SET, new HashSet<String>(set)).commit();
    }
}
