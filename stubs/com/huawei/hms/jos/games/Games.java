/* Stand-in for Huawei Games entry point. */
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class Games {
    // auth may be null: the client then uses the account signed in on this device.
    public static PlayersClient getPlayersClient(Activity activity, AuthHuaweiId auth) {
        return new PlayersClient(activity, auth);
    }

    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }
}
