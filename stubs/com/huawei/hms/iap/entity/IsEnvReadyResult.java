/* Stand-in for Huawei IAP IsEnvReadyResult. */
package com.huawei.hms.iap.entity;

public class IsEnvReadyResult {
}
