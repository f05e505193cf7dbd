/*
 * Builds a UserExtraData record from game role data and submits it with UserProxy. Diamond and
 * gold become two VoBalance entries and the comma-separated friend string becomes VoFriend
 * entries. SubmitDataScene turns the scene byte into the record's type string.
 */
package com.elberex.plugin.sg;

import android.util.Log;

import com.cynevel.sdk.plugin.user.UserExtraData;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.cynevel.sdk.plugin.user.vo.VoBalance;
import com.cynevel.sdk.plugin.user.vo.VoFriend;

import java.util.ArrayList;

public class SGDataReporter {
	
	private String TAG = SGDataReporter.class.getSimpleName();

	/**
	 * 上报数据
	 * 每次进入游戏、游戏中创建角色、角色升级以及离开游戏时，CP必须要调用本接口提交相关信息
	 * @param submitScene 1.进入游戏  2.创建角色  3.角色升级  4.离开游戏
	 * @param serverAccountId 用户id
	 * @param serverName 服务器名称或区服
	 * @param level 级别
	 * @param diamond 钻石
	 * @param gold 金币
	 * @param gender 性别
	 * @param friendsSet 好友id，以逗号分隔
	 */
	private void Unity_ReportData(byte submitScene, String serverAccountId, String serverName, int level, int diamond, int gold, int gender, String friendsSet) {
		// Only the length of the friend string is logged, not the ids themselves.
		Log.d(TAG, String.format("submitScene: %d,serverAccountId: %s, serverName: %s, level: %d, money: %d, virtualCoin: %d, gender: %d, FriendsSet: %d"
				,submitScene, serverAccountId, serverName, level, diamond, gold, gender, friendsSet.length()));
		
		ArrayList<VoBalance> balances = new ArrayList<VoBalance>();
		VoBalance diamondBalance = new VoBalance();
		diamondBalance.balanceName = "钻石";
		diamondBalance.balanceNum = diamond;
	    VoBalance goldBalance = new VoBalance();
	    goldBalance.balanceName = "金币";
	    goldBalance.balanceNum = gold;
	    balances.add(diamondBalance);
	    balances.add(goldBalance);
	    
	    // Splitting an empty string yields one empty element, so the list then holds a single
	    // blank roleId, and the check below keeps it from being attached; "a,b" gives two entries.
	    String[] friendsids = friendsSet.split(",");
	    ArrayList<VoFriend> friendlist = new ArrayList<VoFriend>(friendsids.length);
	    for (String fid : friendsids){
	    	VoFriend vf = new VoFriend();
	    	vf.roleId = fid;
	    	friendlist.add(vf);
	    }
	    
	    /**
	     * 添加角色数据，数据会上报到灵游平台
	     */
	    UserExtraData data = new UserExtraData();
	    data.setType(SubmitDataScene(submitScene));		
	    data.setZoneName(serverName);	//玩家帐号所在服名称
	    data.setRoleId(serverAccountId);	//用户帐号id
	    // Only 1 maps to "boy"; 0 and any other value map to "girl".
	    data.setGender(gender == 1 ? "boy" : "girl");	//角色性别
	    data.setRoleLevel(level);	//角色等级
	    data.setBalance(balances);	//角色帐户余额（钻石、金币）
        if(!friendsSet.equals("")){
        	data.setFriendlist(friendlist);      //提交应用邀请好友相关信息
        }
	    
	    UserProxy.getInstance().submitExtraData(data);
	}
	
	private String SubmitDataScene(byte submitScene){
		// Values outside 1 to 4 fall through and return null, which then becomes the record's
		// type.
		switch (submitScene) {
		case 1:
			return "enterGame";
		case 2:
			return "createRole";
		case 3:
			return "levelUp";	
		case 4:
			return "exitGame";
		}
		
		return null;
	}
}
