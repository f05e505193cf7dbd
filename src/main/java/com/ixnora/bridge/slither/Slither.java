/*
 * Exposes one flag from the channel configuration through a single shared instance.
 */
package com.ixnora.bridge.slither;

import android.content.Context;

import com.ixnora.bridge.VoPayParam;

/**
 * slither 模式：以 HMS 玩家ID直接作为用户ID，由渠道配置的 slither 开关决定，默认关闭。
 */
public class Slither {
    private static final Slither instance = new Slither();

    public static Slither getInstance() {
        return instance;
    }

    public boolean isSlither(Context context) {
        // The assets file is read and parsed again on every call. A missing key or an unreadable
        // file gives false.
        return VoPayParam.loadConfig(context).optBoolean("slither", false);
    }
}
