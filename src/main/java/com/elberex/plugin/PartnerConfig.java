/*
 * Holds one configuration constant, the Alipay public key string.
 */
package com.elberex.plugin;

public class PartnerConfig {
    /**
     * 支付宝公钥，由支付宝签发给商户。本项目没有商户公钥，所以这里为空，验签不会通过。
     */
    public static final String RSA_ALIPAY_PUBLIC = "";
}
