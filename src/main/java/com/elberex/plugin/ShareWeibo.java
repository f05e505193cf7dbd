/*
 * Shares text, links and images to Weibo through its share SDK and reports auth outcomes to a
 * named Unity game object through ShareWrapper. The constructor stores the context and sets the
 * static instance. init reads the app key and redirect URL from a JSON string, then creates and
 * registers the API on the main thread. Each share method builds a request with a "<millis>;TYPE"
 * transaction and hands it to send, which attaches auth info and any stored access token. init's
 * main-thread task must have run first, and the context must be an Activity.
 */
package com.elberex.plugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseRequest;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

public class ShareWeibo{
    private static final String LOG_TAG = "ShareWeibo";
    private String mGameObjectName;
    private Context mContext;

    private static boolean mDebug = true;
    private IWeiboShareAPI  mWeiboShareAPI;

    /**
     * Set by each constructor call, so Instance returns the most recently built object, or null
     * before any is built.
     */
    private static ShareWeibo instance = null;
    public static ShareWeibo Instance() {
        return instance;
    }

    public static void LogD(String msg) {
        if(mDebug) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void LogE(String msg, Exception e) {
        Log.e(LOG_TAG, msg, e);
        e.printStackTrace();
    }

    public ShareWeibo(Context context) {
        Log.d(LOG_TAG,"context name :" + context.getClass().getName());
        mContext = context;
        instance = this;
    }
    public IWeiboShareAPI getShareAPI(){
        return mWeiboShareAPI;
    }
    public String getGameObjectName(){
        return mGameObjectName;
    }

    private String mAppKey;
    private String mRedirectUrl;
    public void init(String name , String devInfo){
        LogD("name : " + name + ", devInfo : " + devInfo);
        mGameObjectName = name;
        try {
            // devInfo must be a JSON object with string fields WeiboAppKey and WeiboRedirectUrl.
            // Bad JSON or a missing key throws, is logged, and leaves the API uncreated.
            JSONObject obj = new JSONObject(devInfo);
            mAppKey = obj.getString("WeiboAppKey");
            mRedirectUrl = obj.getString("WeiboRedirectUrl");
            Log.d(LOG_TAG,String.format("init : AppKey = %s, Url = %s",mAppKey, mRedirectUrl));
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread; until it does, mWeiboShareAPI is null and send
                    // would fail when it dereferences it.
                    mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, mAppKey);
                    mWeiboShareAPI.registerApp();
                }
            });
        }catch(Exception e){
            LogE("init weibo plugin occur error",e);
        }
    }

    public void shareText(String text){
        Log.d(LOG_TAG,"shareText");
        WeiboMessage msg = new WeiboMessage();
        msg.mediaObject = getTextObj(text);
        SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
        // Plain text shares are tagged INVITE in the transaction, as in the WeChat text path.
        req.transaction = String.valueOf(System.currentTimeMillis()) + ";" + ShareWrapper.SHARE_TYPE.INVITE.toString();
        req.message = msg;
        send(req);
    }
    public void shareLink(String url, String title, String description, int wxShareReq){
        WeiboMessage msg = new WeiboMessage();
        // title and wxShareReq are not used. The post is the description followed directly by the
        // URL with no separator, sent as plain text and tagged INVITE.
        msg.mediaObject = getTextObj(description + url);
        SendMessageToWeiboRequest req = new SendMessageToWeiboRequest();
        req.transaction = String.valueOf(System.currentTimeMillis()) + ";" + ShareWrapper.SHARE_TYPE.INVITE.toString();
        req.message = msg;
        send(req);
    }
    public void shareImage(String imagePath, String text){
        Log.d(LOG_TAG,"shareImage : imagePath = " + imagePath);
        // A multi-message carries the caption and the image together in one request, tagged SHARE.
        WeiboMultiMessage msg = new WeiboMultiMessage();
        msg.textObject = getTextObj(text);
        msg.imageObject = getImageObj(imagePath);

        SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
        req.transaction = String.valueOf(System.currentTimeMillis()) + ";" + ShareWrapper.SHARE_TYPE.SHARE.toString();
        req.multiMessage = msg;
        send(req);
    }

    private TextObject getTextObj(String text){
        TextObject textObject = new TextObject();
        textObject.text = text;
        return textObject;
    }
    private ImageObject getImageObj(String imagePath){
        ImageObject imageObject = new ImageObject();
        // The image is decoded at full size here, on the calling thread, and the bitmap is
        // attached to the message object.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    /**
     * Permissions requested when the user has to authorize. Passed into AuthInfo together with the
     * app key and redirect URL that init stored.
     */
    private static final String SCOPE = "email,direct_messages_read,direct_messages_write,"+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"+ "follow_app_official_microblog,invitation_write";
    private void send(BaseRequest request){
        Log.d(LOG_TAG,String.format("send : AppKey = %s, Url = %s",mAppKey, mRedirectUrl));

        AuthInfo authInfo = new AuthInfo(mContext, mAppKey, mRedirectUrl, SCOPE);

        // With no stored token, an empty string is passed instead.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(mContext.getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }

        // mContext is cast to Activity, so a context that isn't an Activity throws
        // ClassCastException here.
        mWeiboShareAPI.sendRequest((Activity)mContext, request, authInfo, token, new WeiboAuthListener() {
            @Override
            public void onWeiboException(WeiboException e) {
                LogE("weibo auth onWeiboException.", e);
                ShareWrapper.shareFail(mGameObjectName, e.getLocalizedMessage());
            }

            @Override
            public void onComplete(Bundle bundle) {
                LogD("weibo auth onComplete");
                // A valid session replaces the stored token so later sends can reuse it. This path
                // sends nothing to the game object.
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(bundle);
                if (token.isSessionValid()) {
                    LogD("weibo auth success");
                    AccessTokenKeeper.writeAccessToken(mContext.getApplicationContext(), token);
                }else{
                    // On an invalid session, the bundle's "code" value, or "" if absent, becomes
                    // the failure message.
                    String errorCode = bundle.getString("code", "");
                    LogD("weibo auth error : " + "code = " + errorCode);
                    ShareWrapper.shareFail(mGameObjectName, errorCode);
                }
            }

            @Override
            public void onCancel() {
                LogD("weibo auth onCancel");
                // A cancelled authorization is reported as a share cancel, whichever share method
                // started the request.
                ShareWrapper.shareCancel(mGameObjectName);
            }
        });
    }
}
