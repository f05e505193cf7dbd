/* Stand-in for the game SDK (login, pay, ads, analytics): login, logout, role data and exit, handed on to the channel. */
package com.cynevel.sdk.plugin.user;

import android.app.Activity;

import com.cynevel.sdk.SGProxy;
import com.ixnora.bridge.ChannelSdk;

import java.util.HashMap;
import java.util.Map;

public class UserProxy {
    private static final UserProxy sInstance = new UserProxy();

    public static UserProxy getInstance() {
        return sInstance;
    }

    public void login(Activity activity) {
        ChannelSdk.getInstance().login(activity, null);
    }

    public void switchLogin(Activity activity) {
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("isSwitchUserAccount", "true");
        ChannelSdk.getInstance().switchLogin(activity, extra);
    }

    /** The channel has no logout of its own: the SDK ends the session and tells the game. */
    public void logout(Activity activity) {
        SGProxy.getInstance().getUserListener().onLogout(true);
    }

    public void submitExtraData(UserExtraData data) {
        ChannelSdk.getInstance().submitExtraData(data);
    }

    public void exit(Activity activity, Map<String, String> extra, IExitListener listener) {
        ChannelSdk.getInstance().exit(activity, extra, listener);
    }
}
