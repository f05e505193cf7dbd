/*
 * Shows ads for game scenes through AdsProxy and reports them back to Unity. Unity_showAds and
 * Unity_canShowAds both turn an integer index into an SGADsScene. They use that constant's name as
 * an application meta-data key and pass the stored string to AdsProxy as the ad scene name.
 * Unity_canShowAds first requires a nonzero "ads" value from getAdsServerConfig, and the
 * serverConfig toggle can force that value to 0. Unity_showAds remembers the scene in curAdScene,
 * and onCallback sends that scene's name to Unity.
 */
package com.elberex.plugin.sg;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;

import com.elberex.pets.Unity3DMainActivity;
import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.plugin.ads.AdsProxy;
import com.cynevel.sdk.plugin.ads.ISGAdsCallback;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.unity3d.player.UnityPlayer;

public class SGAds implements ISGAdsCallback {
	private static final String TAG = SGAds.class.getSimpleName();
	
	private boolean serverConfig = false;
	
	/**
	 * Scene indices run from 0 to 4. GetEnum scans the constants and returns Unknown for any other
	 * index, so 3 gives FreeDiamond and 9 gives Unknown.
	 */
	private enum SGADsScene {
		Unknown(0),
		Loding(1),
		Activity(2),
		FreeDiamond(3),
		FreeGrowthValue(4);
		
		public static SGADsScene GetEnum(int i) {
			for (SGADsScene ads : SGADsScene.values()) {
				if (ads.getIndex() == i) {
					return ads;
				}
			}
			
			return Unknown;
		}
		
		private int index;
		
		SGADsScene(int i) {
			index = i;
		}
		
		public int getIndex() {
			return index;
		}
	}
	
	private SGADsScene curAdScene;

	private void Unity_showAds(int adIndex) {
		SGADsScene adScene = SGADsScene.GetEnum(adIndex);
		// Stays empty if the package lookup throws, while an absent meta-data key makes it null
		// instead.
		String adSceneName = "";
		Activity activity = Unity3DMainActivity.Instance();
		try {
			ApplicationInfo activityInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			String metaKey = adScene.toString();
            adSceneName = activityInfo.metaData.getString(metaKey);
        } catch (NameNotFoundException e) {
            // 如果没有找到就用默认值
            e.printStackTrace();
        }
		
		Log.d(TAG, String.format("[Unity_showAds] adIndex: %d, type: %s, sceneName: %s", adIndex, adScene.toString(), adSceneName));
		AdsProxy.getInstance().showWithScene(adSceneName, this);
		
		// onCallback reports this scene, whatever callback type later arrives.
		curAdScene = adScene;
	}
	
	private boolean Unity_canShowAds(int adIndex) {
		SGADsScene adScene = SGADsScene.GetEnum(adIndex);
		String adSceneName = "";
		Activity activity = Unity3DMainActivity.Instance();
		try {
			ApplicationInfo activityInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			String metaKey = adScene.toString();
            adSceneName = activityInfo.metaData.getString(metaKey);
        } catch (NameNotFoundException e) {
            // 如果没有找到就用默认值
            e.printStackTrace();
        }
		
		int ads = getAdsServerConfig();
		// Checked before readiness, so a disabled or missing server setting blocks ads even when
		// one is already loaded.
		if (ads == 0){
			Log.d(TAG, "[CanShowAds] 服务器广告配置关闭");
			return false;
		}
		
		if (AdsProxy.getInstance().isReady(adSceneName)) {
			return true;
		} else {
			Log.d(TAG, String.format("[CanShowAds] 广告: %s. 未能加载", adSceneName));
			return false;
		}
	}
	
	private void Unity_SetServerConfig(){
		// Each call flips the flag; while it is true, getAdsServerConfig returns 0 and every ad
		// check fails.
		serverConfig = !serverConfig;
	}
	
    private int getAdsServerConfig(){
    	if (serverConfig){
    		return 0;
    	}
    	else {
    		KJSONObject pDataJson = SGProxy.getInstance().getCpServerConfigJSON();
        	int ads = 0;
            // Without a config JSON the value stays 0, which disables ads.
            if(pDataJson !=  null) {
            	ads = pDataJson.optInt("ads");
            }	
            Log.e(TAG,String.format("pDataJson: %b; ads: %d", pDataJson != null, ads));
            return ads;
    	}        	
    }

    @Override
	public void onCallback(int callbackType, Bundle bundle) {
		// These three values only go to the log; Unity receives just the remembered scene name.
		String sceneName = bundle.getString("adsSencesNameKey", "");
	    String adsType = bundle.getString("adsTypeKey", "");
	    String adsPlatformId = bundle.getString("adsPlatformKey", "");
	    Log.d(TAG, String.format("[onCallback] callbackType: %d, sceneName: %s, adsType: %s, adsPlatformId: %s", callbackType, sceneName, adsType, adsPlatformId));
	     
		UnityPlayer.UnitySendMessage(Unity3DMainActivity.Instance().GetUnityMessenger(), "OnAdsCallBack", curAdScene.toString());
	}
}
