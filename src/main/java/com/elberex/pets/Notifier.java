/*
 * Posts a notification with the given title and text, the app icon and the raw "dog" sound.
 * Tapping it reopens Unity3DMainActivity, and it clears itself afterward. Resource ids come from
 * Utils.getResourceId, and the id returned for the app_name string serves as both the
 * PendingIntent request code and the notification id.
 */
package com.elberex.pets;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.elberex.plugin.Utils;

public class Notifier {
	private Context mContext;
	private NotificationManager mNotificationManager;
	
	public Notifier(Context context){
		mContext = context;
		mNotificationManager = (NotificationManager)context.getSystemService( Context.NOTIFICATION_SERVICE );
	}
	
	public void notify(String title, String message) {
		//创建构建器
		NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext);
		//创建一个通知   
		builder.setContentTitle(title)//设置通知的标题
		       .setContentText(message)//设置通知的内容
               .setSmallIcon(Utils.getResourceId(mContext, "drawable", "app_icon"))
               .setSound(Uri.parse("android.resource://" + mContext.getPackageName() + "/" + Utils.getResourceId(mContext, "raw", "dog")))
               .setVibrate(new long[] {0, 100, 200, 300})
               .setWhen(System.currentTimeMillis())
               ;
		//执行跳转
		Intent intent = new Intent(mContext, Unity3DMainActivity.class);
		// With a fixed request code and FLAG_UPDATE_CURRENT, a matching existing PendingIntent is
		// updated rather than a new one being made.
		builder.setContentIntent(PendingIntent.getActivity(mContext, 
					Utils.getResourceId(mContext, "string", "app_name"),
					intent, 
					PendingIntent.FLAG_UPDATE_CURRENT));
		//单击之后，自动消失
        Notification notification = builder.build();    
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        // As long as that lookup returns the same id, each call replaces the earlier notification
        // instead of adding another.
        mNotificationManager.notify(Utils.getResourceId(mContext, "string", "app_name"), notification);
	}
}
