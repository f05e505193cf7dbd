/*
 * Builds usage records as form bodies and posts them over HTTP to a base address that is read once
 * from application meta-data when the manager is constructed. sendInit and sendOperate each gather
 * named fields into an insertion-ordered map through put, which encodes every value, and then hand
 * the map to post. post appends the path to the base address, turns the map into a body with
 * SGHttpTask.formatParams and sends it with HttpPostTask. Without the meta-data it logs a warning
 * and sends nothing. Replies are only logged.
 */
package com.cynevel.record;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.cynevel.record.utils.HttpPostTask;
import com.cynevel.record.utils.SGHttpTask;
import com.cynevel.record.utils.SharedUtils;
import com.soulgame.sgsdkproject.sgtool.DeviceUtil;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts usage records to the server named by the application meta-data "SG_RECORD_SERVER":
 * init records to <server>/init, operation records to <server>/operate.
 */
public class NetworkManager {
	private static final String TAG = "RecordAgent";
	private static final String SERVER_KEY = "SG_RECORD_SERVER";

	private final Context mContext;
	private final String mServer;

	public NetworkManager(Context context) {
		// The application context is kept, so an activity passed in is not held by this object.
		mContext = context.getApplicationContext();
		mServer = DeviceUtil.getAppMetaData(mContext, SERVER_KEY);
	}

	@SuppressWarnings("deprecation") // versionCode: getLongVersionCode needs API 28
	public void sendInit() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		put(params, "uid", SharedUtils.getUserId(mContext));
		put(params, "pkg", mContext.getPackageName());
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			put(params, "versionName", info.versionName);
			put(params, "versionCode", String.valueOf(info.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			Log.w(TAG, "own package not found", e);
		}
		put(params, "channel", DeviceUtil.getUmengChannel(mContext));
		put(params, "model", Build.MODEL);
		put(params, "os", Build.VERSION.RELEASE);
		post("/init", params);
	}

	public void sendOperate(String operation, String value) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		put(params, "uid", SharedUtils.getUserId(mContext));
		put(params, "op", operation);
		put(params, "value", value);
		// Device wall-clock milliseconds, taken at the moment the record is built.
		put(params, "time", String.valueOf(System.currentTimeMillis()));
		post("/operate", params);
	}

	// formatParams does not encode, so values are form-encoded here; null stays "null".
	private static void put(Map<String, String> params, String key, String value) {
		params.put(key, value == null ? "null" : Uri.encode(value));
	}

	private void post(final String path, Map<String, String> params) {
		if (mServer == null) {
			Log.w(TAG, "no " + SERVER_KEY + " meta-data, record " + path + " not sent");
			return;
		}
		String body = new SGHttpTask(mContext).formatParams(params);
		HttpPostTask.newInstance().doRequest(mContext, mServer + path, body, new HttpPostTask.ISGHttpListener() {
			@Override
			public void onResponse(byte[] reply) {
				// A null reply is logged as null instead of being decoded.
				Log.d(TAG, path + " reply: " + (reply == null ? null : new String(reply, StandardCharsets.UTF_8)));
			}
		});
	}
}
