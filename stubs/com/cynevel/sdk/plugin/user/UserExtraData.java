/* Stand-in for the game SDK (login, pay, ads, analytics): the role data a game reports. */
package com.cynevel.sdk.plugin.user;

import com.cynevel.sdk.plugin.user.vo.VoBalance;
import com.cynevel.sdk.plugin.user.vo.VoFriend;

import java.util.ArrayList;

public class UserExtraData {
    private String type;
    private String zoneName;
    private int zoneId;
    private String roleId;
    private String roleName;
    private String gender;
    private int roleLevel;
    private ArrayList<VoBalance> balance;
    private ArrayList<VoFriend> friendlist;

    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setZoneName(String zoneName) { this.zoneName = zoneName; }
    public int getZoneId() { return zoneId; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setGender(String gender) { this.gender = gender; }
    public int getRoleLevel() { return roleLevel; }
    public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
    public void setBalance(ArrayList<VoBalance> balance) { this.balance = balance; }
    public void setFriendlist(ArrayList<VoFriend> friendlist) { this.friendlist = friendlist; }
}
