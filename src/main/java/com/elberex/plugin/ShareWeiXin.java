/*
 * Sends text, image and web-page shares to the WeChat app through its SDK and reports failures to
 * a named Unity game object through ShareWrapper. The constructor stores the context and publishes
 * the object as the static instance. init then reads the WX_APP_ID meta-data and creates and
 * registers the SDK handle on the main thread. Every share method first checks through that handle
 * that WeChat is installed, so init's main-thread task must have run before any share is
 * requested. Text and image requests are built and sent on the main thread, while links are sent
 * on the calling thread.
 */
package com.elberex.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class ShareWeiXin {
    private static String LOG_TAG = "ShareWeiXin";
    private Context mContext;
    private String mAppId;
    private String mGameObjectName;

    /**
     * Null until the task posted by init runs on the main thread. checkWXAppIsInstalled
     * dereferences it.
     */
    private IWXAPI mWXApi = null;

    /**
     * Set by each constructor call, so getInstance returns the most recently built object, or null
     * before any is built.
     */
    private static ShareWeiXin instance = null;

    public static ShareWeiXin getInstance(){
        return instance;
    }

    public IWXAPI getWXAPI(){
        return mWXApi;
    }

    public String getObjName(){
        return mGameObjectName;
    }

    /**
     * LogD prints only while this is true. LogE logs either way.
     */
    private static boolean mDebug = true;
    protected static void LogD(String msg) {
        if(mDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    protected static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg,e);
        e.printStackTrace();
    }

    public ShareWeiXin(Context context){
        Log.d(LOG_TAG, "context : " + context.getClass().getName());
        this.mContext = context;
        instance = this;
    }

    public void init(String name) {
        LogD("name : " + name);
        mGameObjectName = name;
        try{
            // metaData is null when the manifest has no meta-data for the application, so the
            // lookup throws. The error is logged and the handle is never created.
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),PackageManager.GET_META_DATA);
            mAppId = info.metaData.getString("WX_APP_ID");
            // Registration result is only logged; a false result is not reported to the game
            // object.
            PluginWrapper.runOnMainThread(new Runnable(){
                @Override
                public void run() {
                    Log.d(LOG_TAG, "weixin run on main");
                    mWXApi = WXAPIFactory.createWXAPI(mContext, mAppId, false);
                    boolean ret = mWXApi.registerApp(mAppId);
                    Log.d(LOG_TAG,"register result : " + ret);
                }
            });
        }catch(Exception e){
            LogE("init wx info occur error.",e);
        }
    }

    public void shareText(final String text){
        if(!checkWXAppIsInstalled()){
            // For text, a missing app is reported as an invite failure, which matches the INVITE
            // tag on its transaction.
            ShareWrapper.inviteFail(mGameObjectName,"weixin app is not installed.");
            return;
        }
        LogD("shareText");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WXTextObject textObject = new WXTextObject(text);
                final WXMediaMessage msg = new WXMediaMessage(textObject);
                msg.description = text;

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                // The transaction is the current time in milliseconds, a ';' and the share type
                // name, such as "<millis>;INVITE". This tags each request with both a unique value
                // and its kind.
                req.transaction = String.valueOf(System.currentTimeMillis()) + ";" + ShareWrapper.SHARE_TYPE.INVITE.toString();
                // Text goes to a chat session. Images go to the timeline, and links go to whatever
                // scene the caller passes.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                mWXApi.sendReq(req);
            }
        });
    }

    public void shareImage(final String imagePath, String text){
        if(!checkWXAppIsInstalled()){
            ShareWrapper.shareFail(mGameObjectName, "weixin app is not installed.");
            return;
        }
        LogD("shareImage");
        // The existence check runs on the calling thread, so a missing file is reported before
        // anything is posted. Decoding happens later on the main thread.
        final File file = new File(imagePath);
        if (!file.exists()){
            ShareWrapper.shareFail(mGameObjectName, "image file does not exists.");
            return;
        }
        Log.e("Test", "file exists!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                WXImageObject imageObject = new WXImageObject();
                // The full image is sent by path. The decoded bitmap only feeds the thumbnail.
                imageObject.setImagePath(imagePath);
                Bitmap b = BitmapFactory.decodeFile(imagePath);
                // decodeFile returns null for a file it can't read as an image. That case is
                // reported as a share failure and nothing is sent.
                if (b == null) {
                    ShareWrapper.shareFail(mGameObjectName, "image file can not be decoded.");
                    return;
                }
                // The thumbnail is 100x100 whatever the aspect ratio. The full bitmap is recycled
                // once scaled (unless it is the scaled one), and bmpToByteArray recycles the scaled one.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(b, 100, 100, true);

                if (scaledBitmap != b) {
                    b.recycle();
                }

                byte[] buffer = bmpToByteArray(scaledBitmap, true);
                WXMediaMessage msg = new WXMediaMessage(imageObject);
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.message = msg;
                msg.thumbData = buffer;
                req.transaction = String.valueOf(System.currentTimeMillis()) + ";" + ShareWrapper.SHARE_TYPE.SHARE.toString();
                req.scene = SendMessageToWX.Req.WXSceneTimeline;

                mWXApi.sendReq(req);
            }
        });
    }

    public void shareLink(String url, String title, String description, int  wxShareReq){
        if(!checkWXAppIsInstalled()){
            ShareWrapper.shareFail(mGameObjectName,"weixin app is not installed.");
            return;
        }
        // Unlike the text and image paths, this request is built and sent on the calling thread,
        // not posted to the main thread.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        // The thumbnail is the app icon data from Utils.getAppIconData, not a picture of the page.
        msg.thumbData = Utils.getAppIconData(mContext);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = String.valueOf(System.currentTimeMillis()) + ";" + ShareWrapper.SHARE_TYPE.SHARE.toString();
        req.scene = wxShareReq;
        mWXApi.sendReq(req);
    }

    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 100. compress has already written the bytes into the stream,
        // so recycling afterwards doesn't affect the returned array.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect; the bytes were already copied out.
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean checkWXAppIsInstalled(){
        // When WeChat is missing, a long toast is shown on the main thread and false is returned.
        // The toast text is the string resource weixin_is_not_installed, looked up by name. Each
        // caller then reports its own failure to the game object.
        if(!mWXApi.isWXAppInstalled()){
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext ,mContext.getString(Utils.getResourceId(mContext, "string", "weixin_is_not_installed")), Toast.LENGTH_LONG).show();
                }
            });
            return false;
        }
        return true;
    }
}
