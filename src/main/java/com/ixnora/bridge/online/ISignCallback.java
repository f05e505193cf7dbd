package com.ixnora.bridge.online;

/**
 * 支付签名回调，失败时 sign 为空字符串。
 */
public interface ISignCallback {
    /**
     * Check for an empty sign before using it, as the interface comment says.
     */
    void onCallback(String sign);
}
