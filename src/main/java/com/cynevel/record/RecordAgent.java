package com.cynevel.record;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.cynevel.record.utils.SharedUtils;

public class RecordAgent {
	static {
		// A failed native load throws an Error, not an Exception, so this catch takes any Throwable.
		try {
			System.loadLibrary("soulgame_checkmd5");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static native String nativeGetMD5Value(Context context);

	private static NetworkManager mNetworkManager;
	private static boolean isQP;

	public static boolean isQP() {
		return isQP;
	}

	public static void setQP(boolean qp) {
		isQP = qp;
	}

	public static void init(Context context) {
		// The null check makes init run once until exit() clears the manager.
		if (mNetworkManager == null) {
			mNetworkManager = new NetworkManager(context);
			mNetworkManager.sendInit();
			// The "a1" event is sent on the main looper 5000 ms after init; exit() within that
			// window leaves the manager null and nothing is sent.
			new Handler(context.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					if (mNetworkManager != null) {
						mNetworkManager.sendOperate("a1", "");
					}
				}
			}, 5000L);
			sendAppSign(context);
		}
	}

	public static void exit() {
		if (mNetworkManager != null) {
			mNetworkManager.sendOperate("exit", "");
		}
		// Clearing the manager lets a later init() start over.
		mNetworkManager = null;
	}

	private static void sendAppSign(Context context) {
		if (mNetworkManager == null) {
			return;
		}
		try {
			String sign = nativeGetMD5Value(context);
			if (!TextUtils.isEmpty(sign)) {
				mNetworkManager.sendOperate("appSign", sign);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static String getAuit(Context context) {
		return SharedUtils.getUserId(context);
	}

}
