/* Stand-in for the game SDK (login, pay, ads, analytics): one balance of a role. */
package com.cynevel.sdk.plugin.user.vo;

public class VoBalance {
    public String balanceName;
    public int balanceNum;
}
