/*
 * Saves and restores a Weibo OAuth token as three preference entries: user id, token string and
 * expiry time. writeAccessToken stores all three through one editor, and readAccessToken builds a
 * new token object from them, with empty strings and zero as fallbacks.
 */
package com.elberex.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token in SharedPreferences so later shares skip authorization.
 */
public class AccessTokenKeeper {
    /**
     * Write and read share this file name, so changing it loses every stored token.
     */
    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        // apply returns before the disk write, but reads in the same process see the new values at
        // once.
        editor.apply();
    }

    /**
     * Never returns null; with nothing stored the token is "", which makes the SDK authorize.
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        // When nothing is stored, the expiry is read back as zero.
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }
}
