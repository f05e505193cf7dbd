/* Stand-in for the game SDK (login, pay, ads, analytics): what a screen asks PermissionHelper for. */
package com.cynevel.sdk.utils;

public interface PermissionInterface {
    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();

    int getPermissionsRequestCode();
}
