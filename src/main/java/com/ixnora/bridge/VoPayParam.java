/*
 * Wraps the channel's JSON configuration and answers lookups on it, defaulting to empty strings.
 * loadConfig reads the assets file into a KJSONObject, which a caller then passes to the
 * constructor. Construction also stores the pay server address in SGConstants, so it must happen
 * before any pay URL is built. Product price and name come from a nested "products" object keyed
 * by product id.
 */
package com.ixnora.bridge;

import android.content.Context;

import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.ixnora.bridge.online.SGConstants;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 华为渠道配置：HMS应用ID、商户ID、支付服务器上的游戏别名与地址、各商品的价格与名称。
 */
public class VoPayParam {
    /** 渠道配置文件，随应用放在 assets 下 */
    public static final String CONFIG_FILE = "huawei_channel.json";

    private KJSONObject mMetaData;

    public VoPayParam(KJSONObject metaData) {
        mMetaData = metaData;
        // This has a process-wide effect: the most recently built VoPayParam sets the server for
        // every PayTask URL, and a missing key sets it to "".
        SGConstants.setPayServer(metaData.getString("payServer", ""));
    }

    /**
     * Reads the channel configuration file; an unreadable file gives an empty configuration.
     */
    public static KJSONObject loadConfig(Context context) {
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // The bytes are decoded as UTF-8. A null result falls through to the empty object
            // below instead of being returned.
            KJSONObject config = KJSONObject.createJsonObject(out.toString("UTF-8"));
            if (config != null) {
                return config;
            }
        } catch (Exception e) {
            // Any failure is logged and never thrown, so callers always get an object back.
            SGDebug.e("read " + CONFIG_FILE + " failed: " + e);
        }
        return KJSONObject.createJsonObject();
    }

    public String getAppId() {
        return mMetaData.getString("appId", "");
    }

    public String getPayId() {
        return mMetaData.getString("payId", "");
    }

    public String getUrlNickname() {
        return mMetaData.getString("urlNickname", "");
    }

    public String getPayPrice(String productId) {
        return getProduct(productId).optString("price", "");
    }

    public String getPayProductName(String productId) {
        return getProduct(productId).optString("name", "");
    }

    private JSONObject getProduct(String productId) {
        JSONObject products = mMetaData.optJSONObject("products");
        JSONObject product = products == null ? null : products.optJSONObject(productId);
        // A missing "products" object, a missing id or a non-object entry all give an empty
        // object, so price and name come back as "" and never null.
        return product == null ? new JSONObject() : product;
    }
}
