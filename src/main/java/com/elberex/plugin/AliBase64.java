/*
 * Wraps Android Base64, encoding on a single line and decoding with default flags.
 */
package com.elberex.plugin;

import android.util.Base64;

/**
 * 标准Base64编解码
 */
public class AliBase64 {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
