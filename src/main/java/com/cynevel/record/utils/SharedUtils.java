package com.cynevel.record.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class SharedUtils {
	private static final String PREFS = "sg_record";
	private static final String KEY_USER_ID = "user_id";

	/**
	 * This install's record user id: a random UUID made on first use and kept in preferences.
	 */
	public static synchronized String getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_USER_ID, null);
		// Synchronized, so two first calls cannot store two different ids.
		if (id == null) {
			// apply writes in the background, but later reads in this process already see the new
			// id.
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_USER_ID, id).apply();
		}
		return id;
	}
}
