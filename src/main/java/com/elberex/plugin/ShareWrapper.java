/*
 * Relays share and invite outcomes from Java to Unity with UnityPlayer.UnitySendMessage. Each call
 * names a target game object, a method on it, and one string argument.
 */
package com.elberex.plugin;

import com.unity3d.player.UnityPlayer;

/**
 * 分享管理器,获取分享结果
 */
public class ShareWrapper {
    public static enum SHARE_TYPE{None, SHARE, INVITE}

    /** 分享成功 */
    public static final int SHARERESULT_SUCCESS = 0;
    /** 分享失败 */
    public static final int SHARERESULT_FAIL = 1;
    /** 分享取消 */
    public static final int SHARERESULT_CANCEL = 2;
    /** 分享无响应，分享超时 */
    public static final int SHARERESULT_TIMEOUT = 3;
    /** 邀请失败，没有已安装应用的好友 */
    public static final int SHARERESULT_NO_FRIENDS_FAIL = 4;
    /** 邀请失败，没有未安装应用的好友 */
    public static final int SHARERESULT_NO_UNINSTALL_APP_FRIENDS_FAIL = 5;
    /** 邀请成功 */
    public static final int SHARERESULT_INVITE_SUCCESS = 6;
    /** 邀请失败 */
    public static final int SHARERESULT_INVITE_FAIL = 7;

    /**
     * Unlike the other relays, this one always targets the object "ShareManager". It packs the
     * sender's class name, the result code and the error into one string, e.g. "<class>;1;<error>"
     * for SHARERESULT_FAIL.
     */
    public static void onShareResult(InterfaceShare iShare, int resultCode, String errStr){
        String className = iShare.getClass().getName();
        UnityPlayer.UnitySendMessage("ShareManager", "OnShareResult", className + ";" + resultCode + ";" + errStr);
    }

    public static void shareSuccess(String objName){
        // Success and cancel relays pass an empty argument; only the fail relays carry the error
        // text.
        UnityPlayer.UnitySendMessage(objName, "OnShareSuccess", "");
    }

    public static void shareFail(String objName, String error){
        UnityPlayer.UnitySendMessage(objName, "OnShareFail", error);
    }

    public static void shareCancel(String objName){
        UnityPlayer.UnitySendMessage(objName, "OnShareCancel", "");
    }

    public static void inviteSuccess(String objName){
        UnityPlayer.UnitySendMessage(objName, "OnInviteSuccess", "");
    }

    public static  void inviteFail(String objName, String error){
        UnityPlayer.UnitySendMessage(objName, "OnInviteFail", error);
    }

    public static void inviteCancel(String objName){
        UnityPlayer.UnitySendMessage(objName, "OnInviteCancel", "");
    }
}
