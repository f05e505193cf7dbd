/* Stand-in for Huawei update SDK ApkUpgradeInfo. */
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
