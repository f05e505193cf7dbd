/*
 * Holds the SDK plugin objects under a single static instance. The first constructor call sets
 * SGProxy options, then creates the login, pay, report, statistics and ad helpers. SGLogin's
 * constructor runs SGProxy.init, so these options are set before it. The other methods answer
 * Unity queries from manifest meta-data (channel, guest login) or from the CP server config JSON
 * (gift dialog, GZH). Unity_Exit drives the SDK exit flow, with a confirm dialog as fallback.
 */
package com.elberex.plugin.sg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import com.elberex.pets.Unity3DMainActivity;
import com.elberex.plugin.Utils;
import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.plugin.user.IExitListener;
import com.cynevel.sdk.plugin.user.UserProxy;
import com.cynevel.sdk.utils.json.KJSONObject;

import java.util.Map;

public class SGHandler {
	private final String TAG = SGHandler.class.getSimpleName();
	
	private SGLogin loginer;
	private SGPay payer;
	private SGDataReporter dataReporter;
	private UmengStatistics umengStatistics;
	private SGAds sgAd;
	
	//分享开关
	private boolean mShareSwitch;
	
    /**
     * Null until the first SGHandler is constructed; SGLogin and SGPay reach the statistics helper
     * through it from their callbacks.
     */
    private static SGHandler mInstance;
    public static SGHandler Instance(){
        return mInstance;
    }
	
	public SGHandler() {
		// mInstance is set before the helpers are built, so code run while building them already
		// sees this instance through Instance(). A later constructor call only logs and leaves all
		// its own fields null, so its getters return null.
		if (mInstance == null){
			mInstance = this;
			
			SGProxy.getInstance().setLandscape(true);
			SGProxy.getInstance().setNeedLogin(true);
			SGProxy.getInstance().setServerNotifyDeliverGoods(true);
			
			
			loginer = new SGLogin();
			payer = new SGPay();
			dataReporter = new SGDataReporter();
			umengStatistics = new UmengStatistics();
			sgAd = new SGAds();
			
			//分享开关
			Activity activity = Unity3DMainActivity.Instance();
			try {
				ApplicationInfo activityInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
				// Bundle.getBoolean gives false when the key is absent, and a failed package
				// lookup also leaves the flag false.
				mShareSwitch = activityInfo.metaData.getBoolean("ShareSwitch");
				Log.i(TAG, "mShareSwitch: " + mShareSwitch);
	        } catch (NameNotFoundException e) {
	            e.printStackTrace(); 
	        }
		} else {
			Log.e(TAG, "SG不应该被重复实例化");
		}
	}
	
	public SGLogin getLoginer() {
		return loginer;
	}
	
	public SGPay getPayer() {
		return payer;
	}
	
	public SGDataReporter getDataReporter() {
		return dataReporter;
	}
	
	public UmengStatistics getUmengStatistics(){
		return umengStatistics;
	}
	
	/**
	 * 注意：CP查找自己的灵游渠道号。
	 */
	private String Unity_getSOULGAMECHANNEL(){
    	String channel = "";
		Activity activity = Unity3DMainActivity.Instance();
	    try {
	        ApplicationInfo activityInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
	        // Returns an empty string if the package lookup fails and null if the key is missing.
	        channel = activityInfo.metaData.getString("SOULGAME_CHANNEL");  
	    } catch (NameNotFoundException e) {
	        // 如果没有找到就用默认值  
	    	Log.e(TAG, "没有配置灵游渠道号: SOULGAME_CHANNEL");
	    }
		
		return channel;
	}
	
	private boolean Unity_isShowGiftDialog(){
		KJSONObject pDataJson = SGProxy.getInstance().getCpServerConfigJSON();
		// False when no config JSON exists or "nPlayPop" is absent.
		return pDataJson != null ? pDataJson.optBoolean("nPlayPop", false) : false;
	}
	
	private boolean Unity_isShowGZH(){
		KJSONObject pDataJson = SGProxy.getInstance().getCpServerConfigJSON();
		int is_show_gzh = 0;
		if(pDataJson !=  null) {
			is_show_gzh = pDataJson.optInt("is_show_gzh", 0);
			// Only the exact value 1 counts; 0, 2 or a missing key all give false.
			if(is_show_gzh == 1) {
				return true;
			}
		}
		return false;
	}

	private void Unity_Exit(){
		Activity activity = Unity3DMainActivity.Instance();
		// Posted to the UI thread so the SDK exit call and the dialog shown from its callback run
		// there.
		activity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				UserProxy.getInstance().exit(Unity3DMainActivity.Instance(), null, new IExitListener() {
			        /**
			         * 退出回调
			         *
			         * @param extra 退出时携带的参数，isExit值为true时直接结束游戏，否则弹出退出确认框
			         */
					
			        @Override
			        public void onExit(Map<String, String> extra) {
			        	// A missing map, a missing "isExit" key or any value other than "true" (in
			        	// any letter case) falls back to the game's own confirm dialog.
			        	if(extra != null) {
			                String isExit = extra.get("isExit");
			                
			                if("true".equalsIgnoreCase(isExit)){
			                    // 要在主线程内调用
			                	Unity3DMainActivity.Instance().finish();
			                }else{
			                	//退出伪UI,判断回调值触发游戏内部退出
			                	showExitDialog();
			                }
			            }else {
			            	//退出伪UI,判断回调值触发游戏内部退出
			            	showExitDialog();
			            }
			        }
			    });
				
			}
			
		});
		
	}
	
	/**
     * 退出游戏弹窗的默认实现
     */
    private void showExitDialog() {
        PackageManager pm = Unity3DMainActivity.Instance().getPackageManager();
        // The app label becomes the title. The message and button texts are looked up by resource
        // name through Utils.getResourceId, so "whether_to_quit", "Ensure" and "Cancel" must exist
        // as string resources.
        String applicationName = Unity3DMainActivity.Instance().getApplicationInfo().loadLabel(pm).toString();
        
        AlertDialog.Builder builder = new AlertDialog.Builder(Unity3DMainActivity.Instance());
        if (applicationName != null){
            builder.setTitle(applicationName);
        }
        builder.setMessage(Unity3DMainActivity.Instance().getString(Utils.getResourceId(Unity3DMainActivity.Instance(), "string", "whether_to_quit")));
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setPositiveButton(Unity3DMainActivity.Instance().getString(Utils.getResourceId(Unity3DMainActivity.Instance(), "string", "Ensure")), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 在主线程内调用
            	Unity3DMainActivity.Instance().finish();
            }
        });
        // Cancel has no listener, so it only closes the dialog and the game keeps running.
        builder
        .setNegativeButton(Unity3DMainActivity.Instance().getString(Utils.getResourceId(Unity3DMainActivity.Instance(), "string", "Cancel")),
                null).show();
    }
    
	private boolean Unity_GuestLoginTag() {
		Activity activity = Unity3DMainActivity.Instance();
		try {
			ApplicationInfo activityInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            // False when the key is absent or the package lookup fails.
            return activityInfo.metaData.getBoolean("GuestLogin");
        } catch (NameNotFoundException e) {
            // 如果没有找到就用默认值
            e.printStackTrace();
        }
		return false;
	}
}
