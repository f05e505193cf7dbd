/* Stand-in for Huawei HMF OnFailureListener. */
package com.huawei.hmf.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
