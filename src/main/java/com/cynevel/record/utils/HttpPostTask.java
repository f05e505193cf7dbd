/*
 * Runs one form POST through SGHttpTask and passes the response bytes to an ISGHttpListener; the
 * pending task is kept so doCancel can stop it, and is cleared once it answers or is cancelled.
 */
package com.cynevel.record.utils;

import android.content.Context;

public class HttpPostTask {
	private SGHttpTask mSGHttpTask;

	public static HttpPostTask newInstance() {
		return new HttpPostTask();
	}

	public void doRequest(Context context, String url, String params, final ISGHttpListener pSGHttpListener) {
		mSGHttpTask = new SGHttpTask(context);
		mSGHttpTask.doPost(new SGHttpTask.SdkHttpListener() {

			@Override
			public void onResponse(byte[] content) {
				mSGHttpTask = null;
				if (pSGHttpListener != null) {
					// content is null when every attempt failed.
					pSGHttpListener.onResponse(content);
				}
			}

			@Override
			public void onCancelled() {
				mSGHttpTask = null;
			}
		}, params, url);
	}

	public boolean doCancel() {
		if (mSGHttpTask != null) {
			return mSGHttpTask.cancel(true);
		}
		return false;
	}

	public interface ISGHttpListener {
		public void onResponse(byte[] content);
	}
}
