/* Stand-in for the game SDK (login, pay, ads, analytics): its toasts. */
package com.cynevel.sdk.utils;

import android.content.Context;
import android.widget.Toast;

import com.cynevel.sdk.common.SGApplication;

public class ToastUtil {
    public static void showShort(String text) {
        showShort(SGApplication.getContext(), text);
    }

    public static void showShort(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
