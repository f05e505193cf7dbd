/*
 * Hosts the Unity player as the app's main activity and offers methods that Unity calls for
 * photos, feedback mail, SMS, the device id, a slow-network check, traffic reports, delayed
 * notifications and update downloads. Results go back to Unity through
 * UnityPlayer.UnitySendMessage, using fixed object and method names. Most lifecycle callbacks are
 * passed on to SGProxy, resume and pause also go to UMGameAgent, and activity results and
 * destruction go out to listeners held in static sets. A gallery pick returns as PHOTOZOOM and is
 * sent to a crop activity, which returns as PHOTORESULT; a camera shot returns as PHOTOGRAPH. Both
 * PHOTORESULT and PHOTOGRAPH end in SaveBitmap.
 */
package com.elberex.pets;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;

import com.elberex.plugin.DeviceIdUtils;
import com.elberex.plugin.ShareWeibo;
import com.elberex.plugin.ShareWrapper;
import com.elberex.plugin.Utils;
import com.elberex.plugin.sg.SGHandler;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.cynevel.sdk.SGProxy;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class Unity3DMainActivity extends UnityPlayerActivity implements IWeiboHandler.Response {

	static final int GOOGLEPAYREQUEST = 120201;

	static final String TAG = "Elberex Pets";
	static String mPayload;
	private ProgressDialog waitingForPayDialog;
	/**
	 * Static, so listeners added through the static add methods stay registered across activity
	 * instances; LinkedHashSet dispatches them in the order they were added and keeps one copy of
	 * a listener that is added twice.
	 */
	private static Set<PreferenceManager.OnActivityResultListener> onActivityResultListeners = new LinkedHashSet<>();
	private static Set<PreferenceManager.OnActivityDestroyListener> onActivityDestroyListeners = new LinkedHashSet<>();
	private SGHandler sgHandler;
	public String SCREENSHOT_PATH;
	public String DATA_STORAGE_DIRECTORY;
	private String unityMessenger;
	/**
	 * Set in onCreate and null before the first onCreate; UpdateProject uses it as the Context for
	 * its dialogs, toasts and intents.
	 */
	private static Unity3DMainActivity mInstance;
	private UpdateProject updateProject;
	
	/**
	 * Returns the most recently created activity, or null before any onCreate.
	 */
	public static Unity3DMainActivity Instance() {
		return mInstance;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mInstance = this;
		// Both paths sit under the package's folder in external storage; SaveBitmap writes into
		// DATA_STORAGE_DIRECTORY.
		SCREENSHOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Android/data/"+this.getPackageName()+"/SavedScreen.png";
		DATA_STORAGE_DIRECTORY=Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"+this.getPackageName()+"/files";
		
		UiChangeListener();
		
		if(ShareWeibo.Instance() != null){
			// The launch intent is checked for a Weibo response only when the activity is being
			// recreated; otherwise responses arrive through onNewIntent.
			if (savedInstanceState != null) {
				ShareWeibo.Instance().getShareAPI().handleWeiboResponse(getIntent(), this);
	        }
	    }
		
		// Default name of the Unity object that receives callbacks; Unity_Init replaces it.
		unityMessenger = "PluginAgent";
		
		// Reuses an existing SGHandler instance when there is one, and only otherwise creates one.
		if ((sgHandler = SGHandler.Instance()) == null)
	    {
			sgHandler = new SGHandler();
	    }
		// Built here on the main thread, so the Handler that UpdateProject creates as a field
		// belongs to the main looper.
		updateProject = new UpdateProject();
	}

	@Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
		Log.d("Main Activity", "onNewIntent");
		if(ShareWeibo.Instance() != null){
			ShareWeibo.Instance().getShareAPI().handleWeiboResponse(intent, this);
			
		}
		SGProxy.getInstance().onNewIntent(intent);
    }
	
	protected void onStart() {
		super.onStart();
		SGProxy.getInstance().onStart();
	}
	
	protected void onRestart() {
		super.onRestart();
		SGProxy.getInstance().onRestart();
	}

	/**
	 * 设置回调函数名 GameObject＝PluginAgent
	 * @param gameObject : GameObject名
	 */
	private void Unity_Init(String gameObject) {
		unityMessenger = gameObject;
	}
	
	public String GetUnityMessenger() {
		// Only logs when the name is missing; the value is returned unchanged either way.
		if(unityMessenger == null || unityMessenger == ""){
			Log.e("Unity3DMainActivity", "unityMessenger is null");
		}
		return unityMessenger;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		View decorView = getWindow().getDecorView();
		// Focus comes back after dialogs or other apps have reset the bars, so the immersive flags
		// are applied again each time; these flags need API 19 (KitKat).
		if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int uiOptions = 
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY 
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	/**
	 * 实现沉浸式全屏
	 */
	public void UiChangeListener() {
		final View decorView = getWindow().getDecorView();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			decorView.setOnSystemUiVisibilityChangeListener (new View.OnSystemUiVisibilityChangeListener() {
				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// Fires when the system bars reappear; if the FULLSCREEN bit has been cleared,
					// the full flag set is applied again and the bars hide once more.
					if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
						int uiOptions =
								View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY 
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION 
								| View.SYSTEM_UI_FLAG_FULLSCREEN
								;
						decorView.setSystemUiVisibility(uiOptions);
					}
				}
			});
		}
	}
	
	/**
	 * 当前语言设置 0 EN |1 CH |2 TW
	 * @return 语言编号
	 */
	public byte getCurrentLanguage() {
		// Decides by country, not by language: "CN" gives 1, "TW" or "HK" gives 2, and any other
		// value, "US" or empty for example, gives 0.
		Locale locale = Locale.getDefault();  
		String country = locale.getCountry();
		Log.d("lang", country);
		if (country.equalsIgnoreCase("CN")) {
			return 1;
		} else if (country.equalsIgnoreCase("TW") || country.equalsIgnoreCase("HK")) {
			return 2;
		} else {
			return 0;
		}
	}

	private void showWaitingDialog() {
        // The dialog cannot be cancelled by the user; its text comes from the string resource
        // named payisProcessing, looked up by name.
        waitingForPayDialog = new ProgressDialog(this);
        waitingForPayDialog.setMessage( getString(Utils.getResourceId(this, "string", "payisProcessing")));
        waitingForPayDialog.setIndeterminate(false);
        waitingForPayDialog.setCancelable(false);
        waitingForPayDialog.show();
	}
	
	// /////////////////////////extend method/////////////////////////////////////

	public JSONObject httpToServer(String json, String url) {
		// Sends the JSON as a UTF-8 POST body and URL-decodes the reply before parsing it. The
		// request blocks the calling thread. Any failure, such as a network error or a body that
		// is not JSON, returns null.
		Log.d("Elberex Pets", "Json : " + json + ", URL : " + url);
		try {
			HttpPost request = new HttpPost(url);
			StringEntity se = new StringEntity(json, "UTF-8");
			request.setEntity(se);
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			String result = URLDecoder.decode(EntityUtils.toString(httpResponse.getEntity()));
			return new JSONObject(result);
		} catch (Exception e) {
			e.printStackTrace(System.out);
		}
		return null;
	}

	// /////////////////////////取像/////////////////////////////
	// 拍照或从相册中找到文件
	public void TakePhoto(String type) {
		Log.d("Elberex Pets", String.format("HeadIcon : %s", type));
		// Any type other than "takePhoto" opens the gallery picker instead.
		if (type.equals("takePhoto")) {
			if (ContextCompat.checkSelfPermission(mInstance, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1);
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// No EXTRA_OUTPUT is set, so the camera returns only a thumbnail Bitmap in the "data"
			// extra, which the PHOTOGRAPH case reads.
			startActivityForResult(intent, PHOTOGRAPH);
		} else {
			// 激活系统图库，选择一张图片
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
			// The picked image comes back under PHOTOZOOM and goes on to cropping.
			startActivityForResult(intent, PHOTOZOOM);
		}
	}

	// 图片文件名
	public static final String FILE_NAME = "test.jpg";
	public static final String VRCARD_FILE_NAME = "vrcard.jpg";
	public static final String VRCARD_FINAL_FILE_NAME = "last_vrcard.png";


	public static final String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request codes shared by TakePhoto and startPhotoZoom and matched in onActivityResult.
	 */
	public static final int NONE = 0;
	public static final int PHOTOGRAPH = 1;// 拍照
	public static final int PHOTOZOOM = 2; // 缩放
	public static final int PHOTORESULT = 3;// 结果

	/**
	 * The given address is added as CC while the recipient is fixed in the mailto URI; the chooser
	 * lets the user pick a mail app.
	 */
	public void FeedBack(String Email)
	{
            Uri uri = Uri.parse("mailto:feedback@support.example");
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra(Intent.EXTRA_CC, new String[] { Email }); // 抄送人
            it.putExtra(Intent.EXTRA_SUBJECT, "心动小狗意见反馈"); // 主题
            startActivity(Intent.createChooser(it, "请选择邮件类应用"));
	}

	public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener)
	{
		onActivityResultListeners.add(listener);
	}

	public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners()
	{
		return onActivityResultListeners;
	}

	public static void addOnActivityDestroyListener(PreferenceManager.OnActivityDestroyListener listener)
	{
		onActivityDestroyListeners.add(listener);
	}

	public static Set<PreferenceManager.OnActivityDestroyListener> getOnActivityDestroyListeners()
	{
		return onActivityDestroyListeners;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		super.onActivityResult(requestCode, resultCode, data);
		// Registered listeners see every result, the photo codes included, before this class
		// handles it; SGProxy gets it last.
		for(PreferenceManager.OnActivityResultListener listener : getOnActivityResultListeners()){ 
			listener.onActivityResult(requestCode, resultCode, data);
		}
		switch (requestCode)
		{
		case PHOTOGRAPH:
			Log.d("Elberex Pets", String.format("PHOTOGRAPH result : %d", resultCode));
			if (resultCode == RESULT_OK) {
				Bitmap bitmap = data.getParcelableExtra("data");
				try {
					SaveBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
			break;

		case PHOTORESULT:
			if (resultCode == RESULT_OK) {
				Log.i(TAG, "Photoresult: " + data);

				// The crop activity puts the cropped Bitmap in the "data" extra because
				// startPhotoZoom asked for return-data.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap photo = extras.getParcelable("data");
					try {
						SaveBitmap(photo);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			}
			break;
		case PHOTOZOOM:
			// 读取相册缩放图片
			if (resultCode == RESULT_OK) {
				// getData() is the URI of the picked image; cropping it produces a PHOTORESULT.
				startPhotoZoom(data.getData());
			}
			break;
		default:
			break;
		}
		
		SGProxy.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Requests a square crop (1:1) scaled to 92 by 92 pixels and returned inside the result
	 * intent, not written to a file.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 92);
		intent.putExtra("outputY", 92);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, PHOTORESULT);
	}

	/**
	 * Writes the bitmap as a JPEG at quality 90 to files/test.jpg, replacing the previous image,
	 * then tells Unity's ChangeRoleImage object to load it. If opening or writing the file throws,
	 * the method returns before the message, so Unity is not told.
	 */
	public void SaveBitmap(Bitmap bmp) throws IOException {

		try {
			File fileFolder=new File(DATA_STORAGE_DIRECTORY);			
			if(!fileFolder.exists())
			{
				fileFolder.mkdirs();
			}

			// 图片存储
			FileOutputStream output = new FileOutputStream(DATA_STORAGE_DIRECTORY + "/" + FILE_NAME);
			try {
				if (bmp.compress(Bitmap.CompressFormat.JPEG, 90, output)) {
					output.flush();
				}
			} finally {
				output.close();
			}
			// The bitmap is recycled here, so callers must not draw or save it again afterwards.
			if(!bmp.isRecycled()){
				bmp.recycle();
			   }
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		UnityPlayer.UnitySendMessage("ChangeRoleImage", "LoadPicture", FILE_NAME);
	}

	public Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		// try-with-resources closes the stream; decodeStream yields null for data it cannot
		// decode, and that null is returned.
		try (InputStream in = getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	public void OpenURL(String url)
	{
		// The URL is downloaded and installed as an APK by UpdateProject, not opened in a browser.
		updateProject.StartDownload(url);
	}
	
	public void SendMessage(String content)
	{
		try
		{
			// An empty smsto: recipient opens the SMS app with only the body filled in. The
			// success message goes to Unity as soon as the activity starts, not once the user
			// sends; a failure to start reports SendMsgNotSupport.
			Intent it = new Intent(Intent.ACTION_SENDTO,Uri.parse("smsto:"));
			it.putExtra("sms_body", content);
			startActivity(it);
			UnityPlayer.UnitySendMessage("UI Container", "InviteSendMsgSuccess", "SharePicFail");
		}
		catch (Exception e)
		{
			UnityPlayer.UnitySendMessage("UI Container", "SendMsgNotSupport", "Fail");
		}
	}
	
	public String GetMachineCode() {
		// Delegates to DeviceIdUtils and logs the id it returns.
		String uuid = DeviceIdUtils.getDeviceId(getBaseContext());
		Log.d("Elberex Pets", "UUID = "+ uuid);
		return uuid;
	}
	
	/**
	 * if need show 3G alert
	 * @return true = no show, false = show
	 */
	public boolean CheckConnection() {
		 // Returns false only when the mobile network is connected or connecting and its type is
		 // CDMA, EDGE or GPRS. Wi-Fi alone, no mobile NetworkInfo, or a faster mobile type such as
		 // LTE all return true.
		 ConnectivityManager conn = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);  
		 NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		 NetworkInfo.State state = mobile == null ? null : mobile.getState();
		 if(NetworkInfo.State.CONNECTED == state || NetworkInfo.State.CONNECTING == state)  
		 {
			 TelephonyManager telManager = (TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
			 int type = telManager.getNetworkType();
			if (type == TelephonyManager.NETWORK_TYPE_CDMA ||
				type == TelephonyManager.NETWORK_TYPE_EDGE ||
				type == TelephonyManager.NETWORK_TYPE_GPRS)
			 {
				 return false;
			 }
		 }
		return true;
	}
	
	public void makeNotification(final String msg, final int time){
        // The delay is in milliseconds and the Runnable runs on the main thread. The notice is
        // shown only if the app is in the background when the delay ends.
        mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				Log.d("postDelayed", Boolean.toString(Utils.isAppOnBackground(Unity3DMainActivity.this)) + msg);
				if(!Utils.isAppOnBackground(Unity3DMainActivity.this)){
					return;
				}
		        Notifier notifier = new Notifier(Unity3DMainActivity.this);  
		        notifier.notify(getString(Utils.getResourceId(Unity3DMainActivity.this, "string", "app_name")), msg);  

			}
		}, time);
		
	}
	private static final int CALCULATEBYTES = 10005;
	/**
	 * Created when the activity is constructed on the main thread, so calculateBytes runs on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler() { 
        public void handleMessage(Message msg) { 
            switch (msg.what) { 
            case CALCULATEBYTES: 
                calculateBytes(); 
                break; 
            }
        } 
    };
	/**
	 * Delay in milliseconds between traffic reports, set by getNetTotalBytes and reused by
	 * calculateBytes.
	 */
	private int intervalSec = 0;
	
	/**
	 * The argument is used as milliseconds. Each call starts one more self-rescheduling chain of
	 * CALCULATEBYTES messages, and nothing here removes them, so the reports repeat for the life
	 * of the process.
	 */
	public void getNetTotalBytes(int second) {
		Log.d("xxxx", "getNetTotalBytes");
		intervalSec = second;
		Message msg = mHandler.obtainMessage();			
		msg.what = CALCULATEBYTES;
		mHandler.sendMessageDelayed(msg, second);
	}
	
	/**
	 * Integer division truncates: 1572864 bytes gives "1MB", 2047 gives "1KB", 1023 gives "1023B".
	 */
	private String getFlowBytes(long bytes) {
		if (bytes >= 1024*1024) {
			return bytes/1024/1024 + "MB";
		}
		if (bytes >= 1024) {
			return bytes/1024 + "KB";
		}
		return bytes + "B";
	}
	
	private void calculateBytes() {
		Log.d(TAG, "calculateBytes");
		ApplicationInfo info = this.getApplicationInfo();
		// TrafficStats counts this app's uid since boot, so the figures are totals, not amounts
		// per interval.
		long bytesReceiver = TrafficStats.getUidRxBytes(info.uid);
		long bytesSender = TrafficStats.getUidTxBytes(info.uid);
		String sRecSize = getFlowBytes(bytesReceiver);
		String sTotalTxSize = getFlowBytes(bytesSender);
		String sTotalSize = getFlowBytes(bytesReceiver + bytesSender);
		String msg = sRecSize+ "(Receiver), " + sTotalTxSize + "(Sender), " + sTotalSize + "(Sum)";
		Log.d(TAG, "calculateBytes : " + sRecSize+ "(Receiver), " + sTotalTxSize + "(Sender), " + sTotalSize + "(Sum)");
		UnityPlayer.UnitySendMessage("GameMainLogic", "SetMobileFlowBytes", msg);
		// Reposts itself with the same delay so the report repeats.
		Message nextMsg = mHandler.obtainMessage();			
		nextMsg.what = CALCULATEBYTES;
		mHandler.sendMessageDelayed(nextMsg, intervalSec);
	}
	// ////////////////////////WEIBO API/////////////////////////////////////////////////
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Expects the transaction to hold ';'-separated fields with the share type second; for
		// example "id;INVITE" takes the invite callbacks and any other type the share callbacks.
		// Error codes other than 0, 1 and 2 are ignored.
		String[] lTrans = baseResp.transaction.split(";");
		String listener = ShareWeibo.Instance().getGameObjectName();
		switch (baseResp.errCode) {
		case 0: // 成功
			if (lTrans[1].equalsIgnoreCase(ShareWrapper.SHARE_TYPE.INVITE.toString())) {
				ShareWrapper.inviteSuccess(listener);
			} else {
				ShareWrapper.shareSuccess(listener);
			}
			break;
		case 1: // 取消
			if (lTrans[1].equalsIgnoreCase(ShareWrapper.SHARE_TYPE.INVITE.toString())) {
				ShareWrapper.inviteCancel(listener);
			} else {
				ShareWrapper.shareCancel(listener);
			}
			break;
		case 2: // 失败
			if (lTrans[1].equalsIgnoreCase(ShareWrapper.SHARE_TYPE.INVITE.toString())) {
				ShareWrapper.inviteFail(listener, baseResp.errMsg);
			} else {
				ShareWrapper.shareFail(listener, baseResp.errMsg);
			}
			break;
		}
	}
	// ///////////////////////////////////////////////////////////
	// ////////////////////////sdk status//////////////////////////////
	@Override
	public void onResume() {
		 super.onResume();
		 SGProxy.getInstance().onResume();
		 UMGameAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		 SGProxy.getInstance().onPause();
		 UMGameAgent.onPause(this);
	}
	
	protected void onStop() {
		super.onStop();
		 SGProxy.getInstance().onStop();
	}
	
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	
	public void onDestroy(){		 
		// SGProxy and the destroy listeners run before super.onDestroy, while the activity is
		// still intact.
		SGProxy.getInstance().onDestroy();
		for(PreferenceManager.OnActivityDestroyListener listener : getOnActivityDestroyListeners()){ 
			listener.onActivityDestroy();
		}
		Log.d(TAG, "Destroying helper.");
		super.onDestroy();
		// Ends the whole process after destruction, so static state such as the listener sets and
		// mInstance starts empty on the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
