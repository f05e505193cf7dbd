/* Stand-in for the game SDK (login, pay, ads, analytics): the game's login listener. */
package com.cynevel.sdk.plugin.user;

import java.util.Map;

public interface IUserListener {
    void onLoginSuccess(UserInfos userInfos, Map<String, String> extra);

    void onLoginFail(int errorCode, String reason, Map<String, String> extra);

    void onLogout(boolean isSuccess);
}
