/*
 * Downloads an APK from a URL and passes it to the package installer, with a horizontal progress
 * dialog shown meanwhile. StartDownload posts UPDATE_CLIENT to the handler, which builds the
 * dialog on its thread and starts a worker thread. The worker streams the file to external
 * storage, waits three seconds, starts the install intent and dismisses the dialog. Any exception
 * in the worker posts DOWN_ERROR, which shows a toast and dismisses the dialog. All Context comes
 * from Unity3DMainActivity.Instance(), so that activity must exist.
 */
package com.elberex.pets;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elberex.plugin.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateProject {

	private String mUpdateURL;
	/**
	 * Message codes; the handler's switch matches them by the literals 0, 1 and 2, so these values
	 * and the cases must change together.
	 */
	public int DOWN_ERROR = 0;
	public int GET_UPDATEINFO_ERROR = 1;
	public int UPDATE_CLIENT = 2;
	public ProgressDialog pBar;
	private ProgressDialog pd;

	public UpdateProject() 
	{
	}

	public void StartDownload(String url) 
	{
		mUpdateURL = url;
		Message message = new Message();
		message.what = UPDATE_CLIENT;
		// Posted through the handler so that the dialog is created on the handler's looper thread.
		handler.sendMessage(message);
	}

	public static File getFileFromServer(String path, ProgressDialog pd) throws Exception 
	{
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的  
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			//获取到文件的大小 
			pd.setMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// Fixed name in the storage root, so each download replaces the previous file.
			File file = new File(Environment.getExternalStorageDirectory(), "updata.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			// Copies in 1024-byte chunks and sets the progress to the running byte total, measured
			// against the content length set as the maximum.
			byte[] buffer = new byte[1024];
			int len ;
			int total=0;
			while((len =bis.read(buffer))!=-1)
			{
				fos.write(buffer, 0, len);
				total+= len;
				pd.setProgress(total);
			}
			fos.close();
			bis.close();
			is.close();
			return file;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Bound to the thread that constructs UpdateProject, the main thread when it is built in the
	 * activity's onCreate.
	 */
	Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
			case 0:
				Toast.makeText(Unity3DMainActivity.Instance(), Unity3DMainActivity.Instance().getString(Utils.getResourceId(Unity3DMainActivity.Instance(), "string", "download_new_version_failed")), Toast.LENGTH_LONG).show();
				pd.dismiss();
				break;
			case 1:
				Toast.makeText(Unity3DMainActivity.Instance(), Unity3DMainActivity.Instance().getString(Utils.getResourceId(Unity3DMainActivity.Instance(), "string", "acquire_server_info_failed")), Toast.LENGTH_LONG).show();
				pd.dismiss();
				break;
			case 2:
				showUpdateDialog();
				break;
			}
		}
	};

	protected void installApk(File file)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);  
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		Unity3DMainActivity.Instance().startActivity(intent);
	}

	protected void showUpdateDialog() 
	{
		downLoadApk();
	}

	protected void downLoadApk() 
	{
		// 进度条
		pd = new ProgressDialog(Unity3DMainActivity.Instance());
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置进度条的形式为水平进度条
		pd.setMessage(Unity3DMainActivity.Instance().getString(Utils.getResourceId(Unity3DMainActivity.Instance(), "string", "downloading_new_version")));
		pd.show();
		// 开启另一个线程进行下载
		new Thread() {
			public void run() {
				try {
					File file = getFileFromServer(mUpdateURL, pd);
					// Waits three seconds after the download before starting the installer.
					sleep(3000);
					installApk(file);
					pd.dismiss(); // 结束掉进度条对话框
				} 
				catch (Exception e) 
				{
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}
}
