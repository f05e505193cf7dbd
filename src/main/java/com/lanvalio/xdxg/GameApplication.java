/*
 * Application entry point that installs MultiDex as the base context is attached, then configures
 * the Umeng SDK once in onCreate. Channel, app key and message secret are read from manifest
 * meta-data, and SDK logging follows SGDebug's debug flag.
 */
package com.lanvalio.xdxg;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.cynevel.sdk.common.SGApplication;
import com.cynevel.sdk.utils.SGDebug;
import com.soulgame.sgsdkproject.sgtool.DeviceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class GameApplication extends SGApplication {

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long startMultiDex = System.currentTimeMillis();
        // MultiDex has to be installed right after the base context is attached, before classes
        // from secondary dex files are needed. The elapsed milliseconds go to stdout.
        MultiDex.install(this);
        long multiDexDuration = System.currentTimeMillis() - startMultiDex;
        System.out.println("load dex dulation : " + multiDexDuration);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        initUmengSDK();
    }

    private void initUmengSDK() {
        String umengChannel = DeviceUtil.getUmengChannel(this);
        String umengAppkey = DeviceUtil.getAppMetaData(this, "UMENG_APPKEY");
        String umengSecret = DeviceUtil.getAppMetaData(this, "UMENG_MESSAGE_SECRET");
        // The secret is masked in the log and prints as null only when absent. The app key and
        // channel are logged but not passed to init here.
        SGDebug.d("umeng parameters: " +
                "\numengChannel = " + umengChannel +
                "\numengAppkey = " + umengAppkey +
                "\numengSecret = " + (umengSecret == null ? null : "******"));
        UMConfigure.setLogEnabled(SGDebug.isDebug());
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, umengSecret);
        UMConfigure.setProcessEvent(true);

        // 自动采集页面数据
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

    }

}
