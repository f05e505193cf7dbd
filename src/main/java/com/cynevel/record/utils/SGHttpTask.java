/*
 * Performs one HTTP POST or GET on a background thread and hands the whole response body, as
 * bytes, to an SdkHttpListener on the main thread. doPost or doGet stores the listener, body and
 * method, then starts the AsyncTask. doInBackground makes up to two attempts through executeHttp
 * and stream2ByteArray. onPostExecute or onCancelled then calls the listener once and drops it.
 * Like any AsyncTask, an instance runs only once.
 */
package com.cynevel.record.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.soulgame.sgsdkproject.sgtool.SGLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class SGHttpTask extends AsyncTask<String, Void, byte[]> {
	private static final int SO_TIMEOUT = 3000;
	private static final int CONN_TIMEOUT = 2000;
	/**
	 * Caps total attempts, not extra retries: with 2 a request is tried at most twice.
	 */
	private static final int MAX_RETRY_TIME = 2;
	private int mRetryCount;
	private Context mContext;
	private SdkHttpListener mListener;
	private boolean mIsHttpPost;
	private String mParams;

	public SGHttpTask(Context context) {
		mContext = context;
	}

	public void doPost(SdkHttpListener listener, String params, String url) {
		mListener = listener;
		mIsHttpPost = true;
		mParams = params;
		mRetryCount = 0;

		execute(url);
	}

	public void doGet(SdkHttpListener listener, String url) {
		mListener = listener;
		mIsHttpPost = false;
		mRetryCount = 0;

		execute(url);
	}

	@Override
	protected byte[] doInBackground(String[] params) {
		byte bytes[] = null;
		// An attempt fails when it throws or yields no response, entity or stream; an empty body
		// gives a zero-length array and ends the loop. Example: the first attempt throws, the
		// count becomes 1, the second reads the body, the count becomes 2, and the loop ends.
		while (bytes == null && mRetryCount < MAX_RETRY_TIME) {
			if (isCancelled()) {
				return null;
			}
			try {
				String url = params[0];
				HttpResponse response = executeHttp(mContext, url);
				// Checked again after the blocking call so a request cancelled mid-flight does not
				// read its body.
				if (response != null && !isCancelled()) {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream stream = entity.getContent();
						if (stream != null) {
							bytes = stream2ByteArray(stream);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				SGLog.w("SGHttpTask->" + e.toString());
			}
			mRetryCount++;
		}
		return bytes;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mListener != null) {
			mListener.onCancelled();
			mListener = null;
		}
	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
		// A cancelled task's result is dropped here and onCancelled reports instead; clearing the
		// listener keeps it to one call.
		if (mListener != null && !isCancelled()) {
			mListener.onResponse(result);
			mListener = null;
		}
	}

	private HttpResponse executeHttp(Context context, String url)
			throws SSLHandshakeException, ClientProtocolException, IOException {
		HttpResponse response = null;
		if (mIsHttpPost) {
			response = post(context, url, mParams);
		} else {
			response = get(context, url);
		}
		return response;
	}

	public static byte[] stream2ByteArray(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Copies in 1024-byte chunks: a 2500-byte body is read as 1024, 1024 and 452.
			byte[] temp = new byte[1024];
			int count = 0;
			while ((count = in.read(temp)) != -1) {
				bos.write(temp, 0, count);
			}

			byte[] result = bos.toByteArray();
			bos.close();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null here means the read failed partway, not that the body was empty.
		return null;
	}

	private static HttpResponse post(Context context, String url,
			String jsonParams) throws SSLHandshakeException,
			ClientProtocolException, IOException {
		boolean isHasParams = jsonParams != null;
		// Only spaces are escaped; other characters in url pass through unchanged.
		String safeUrl = url.replaceAll(" ", "%20");
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, CONN_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		// Redirects are not followed, so a 3xx reply and its body reach the caller like any other
		// status.
		HttpClientParams.setRedirecting(params, false);

		HttpPost httpPost = new HttpPost(safeUrl);
		httpPost.setHeader("Content-Type",
				"application/x-www-form-urlencoded");
		httpPost.setHeader("Charset", "UTF-8");
		// A null body sends the POST with no entity.
		if (isHasParams) {
			StringEntity jsonEntity = new StringEntity(jsonParams, "UTF-8");
			jsonEntity.setContentType("application/x-www-form-urlencoded");
			httpPost.setEntity(jsonEntity);
		}

		return httpClient.execute(httpPost);
	}

	private static HttpResponse get(Context context, String url)
			throws SSLHandshakeException, ClientProtocolException, IOException {
		String safeUrl = url.replaceAll(" ", "%20");
		HttpClient httpClient = new DefaultHttpClient();

		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, CONN_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
		HttpClientParams.setRedirecting(params, false);

		HttpGet httpGet = new HttpGet(safeUrl);
		httpGet.setHeader("Content-Type",
				"application/x-www-form-urlencoded");
		httpGet.setHeader("Charset", "UTF-8");

		return httpClient.execute(httpGet);
	}

	/**
	 * Joins entries as key=value pairs separated by &, in map iteration order and unencoded: {a=1,
	 * b=2} builds "&a=1&b=2", then the leading & is removed, giving "a=1&b=2". A null or empty map
	 * gives an empty string.
	 */
	public String formatParams(Map<String, String> args) {
		StringBuffer sb = new StringBuffer();
		if (args != null && !args.isEmpty()) {
			for (Map.Entry<String, String> entry : args.entrySet()) {
				sb.append("&");
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(entry.getValue());
			}
		}

		String result = "";
		if (!TextUtils.isEmpty(sb)) {
			sb.deleteCharAt(0);
			result = sb.toString();
		}
		return result;
	}

	public interface SdkHttpListener {
		public void onResponse(byte[] content);
		
		public void onCancelled();
	}
}
