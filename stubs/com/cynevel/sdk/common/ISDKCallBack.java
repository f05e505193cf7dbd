/* Stand-in for the game SDK (login, pay, ads, analytics): a callback with a DataBundle. */
package com.cynevel.sdk.common;

public interface ISDKCallBack {
    void onCallBack(DataBundle extras);
}
