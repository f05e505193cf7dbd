/* Stand-in for Huawei Games AppPlayerInfo. */
package com.huawei.hms.jos.games;

public class AppPlayerInfo {
    public String playerId;
    public String area;
    public String rank;
    public String role;
}
