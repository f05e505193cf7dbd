/* Stand-in for the game SDK (login, pay, ads, analytics): the signed-in user. */
package com.cynevel.sdk.plugin.user;

public class UserInfos {
    private String userId;
    private String token;
    private String userName;
    private String nickName;
    private String avatarUrl;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setAvatarUrl(String avatarUrl) { this.avatarUrl = avatarUrl; }
}
