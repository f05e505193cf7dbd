/* Stand-in for the game SDK (login, pay, ads, analytics): one friend of a role. */
package com.cynevel.sdk.plugin.user.vo;

public class VoFriend {
    public String roleId;
}
