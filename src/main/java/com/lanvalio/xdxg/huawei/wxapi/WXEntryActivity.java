/*
 * Receives WeChat SDK callbacks for the game's share and invite requests and reports their outcome
 * to ShareWrapper. The API object and game object name come from the ShareWeiXin singleton;
 * handleIntent on the launching or a later intent dispatches to onReq or onResp, and both close
 * the activity after handling.
 */
package com.lanvalio.xdxg.huawei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.elberex.plugin.ShareWeiXin;
import com.elberex.plugin.ShareWrapper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{

	private IWXAPI wxApi;
    private String mGameObjectName;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		 super.onCreate(savedInstanceState);
		 Log.d("WeXin", "WXEntryActivity onCreate");
		 
		 // ShareWeiXin must already hold a non-null API here, since it is used at once.
		 wxApi = ShareWeiXin.getInstance().getWXAPI();
		 mGameObjectName = ShareWeiXin.getInstance().getObjName();
	     wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// setIntent keeps getIntent in step with the intent just handled when the activity is
		// reused.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	//微信发送请求到第三方应用时，会回调到该方法
	public void onReq(BaseReq req)
	{
		Log.d("WeXin", "WXEntryActivity : onReq");
		
		switch (req.getType())
		{
		// 3 = COMMAND_GETMESSAGE_FROM_WX
		case 3:
			Log.d("WeXin", "ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX");
			break;
			
		// 4 = COMMAND_SHOWMESSAGE_FROM_WX
		case 4:
			Log.d("WeXin", "ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX");
			break;
			
		default:
			break;
		}
		// Requests are only logged; the activity closes whatever the type.
		finish();
	}

	@Override
	//第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	public void onResp(BaseResp resp)
	{
		Log.d("WeXin", "WXEntryActivity : onReq");
		
		// The transaction must hold at least two ;-separated fields; the second picks invite or
		// share, e.g. for "t1;X", X is compared, ignoring case, with the text of
		// SHARE_TYPE.INVITE.
		String [] queries = resp.transaction.split(";");
		
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			//分享成功
			Log.d("WeXin", "BaseResp.ErrCode.ERR_OK");
			if (queries[1].equalsIgnoreCase(ShareWrapper.SHARE_TYPE.INVITE.toString()))
				ShareWrapper.inviteSuccess(mGameObjectName);
			else
				ShareWrapper.shareSuccess(mGameObjectName);
			break;
			
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			//分享取消
			Log.d("WeXin", "BaseResp.ErrCode.ERR_USER_CANCEL");
			if (queries[1].equalsIgnoreCase(ShareWrapper.SHARE_TYPE.INVITE.toString()))
				ShareWrapper.inviteCancel(mGameObjectName);
			else
				ShareWrapper.shareCancel(mGameObjectName);
			break;
			
		// Denied authorization and unlisted codes only log, so the game gets no callback for them.
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			//认证被否决
			Log.d("WeXin", "BaseResp.ErrCode.ERR_AUTH_DENIED");
			break;

		case BaseResp.ErrCode.ERR_SENT_FAILED:
			//分享失败
			Log.d("WeXin", "BaseResp.ErrCode.ERR_SENT_FAILED");
			if (queries[1].equalsIgnoreCase(ShareWrapper.SHARE_TYPE.INVITE.toString()))
				ShareWrapper.inviteFail(mGameObjectName, resp.errStr);
			else
				ShareWrapper.shareFail(mGameObjectName, resp.errStr);
			break;

		default:
			Log.d("WeXin", "BaseResp.ErrCode.default");
			break;
		}
		
		finish();
	}

}
