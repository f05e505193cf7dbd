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

	private static NetworkManger mNetworkManger;
	private static boolean isQP;

	public static boolean isQP() {
		return isQP;
	}

	public static void setQP(boolean qp) {
		isQP = qp;
	}

	public static void init(Context context) {
		// The null check makes init run once until exit() clears the manager.
		if (mNetworkManger == null) {
			mNetworkManger = new NetworkManger(context);
			mNetworkManger.sendInit();
			// The "a1" event is sent on the main looper 5000 ms after init; exit() within that
			// window leaves the manager null and nothing is sent.
			new Handler(context.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					if (RecordAgent.mNetworkManger != null) {
						RecordAgent.mNetworkManger.sendOperate("a1", "");
					}
				}
			}, 5000L);
			sendAppSign(context);
		}
	}

	public static void exit() {
		if (mNetworkManger != null) {
			mNetworkManger.sendOperate("exit", "");
		}
		// Clearing the manager lets a later init() start over.
		mNetworkManger = null;
	}

	private static void sendAppSign(Context context) {
		if (mNetworkManger == null) {
			return;
		}
		try {
			String sign = nativeGetMD5Value(context);
			if (!TextUtils.isEmpty(sign)) {
				mNetworkManger.sendOperate("appSign", sign);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public static String getAuit(Context context) {
		return SharedUtils.getUserId(context);
	}

}
