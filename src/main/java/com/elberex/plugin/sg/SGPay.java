/*
 * Starts purchases through PayProxy and turns the results into IAPWrapper.onPayResult calls tagged
 * "SGPay". Unity_Pay keeps the price, virtual currency, count and purchase type in fields, because
 * the callbacks only receive PayParams. onSuccess reads those fields for statistics and then
 * resets them. Only one purchase's values are held, so a second Unity_Pay before the first result
 * replaces them. The SG_TEST meta-data flag read in the constructor decides whether a notify URL
 * goes to the SDK.
 */
package com.elberex.plugin.sg;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import com.elberex.pets.Unity3DMainActivity;
import com.elberex.plugin.IAPWrapper;
import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.pay.PayProxy;
import com.cynevel.sdk.utils.ToastUtil;

public class SGPay implements IPayCallBack {
	private String TAG = SGPay.class.getSimpleName();
	private float TotalPrice;
	private int virtualCurrency;
	private boolean isSgTest;
	private int count;
	//购买类型：钻石或道具
	private PayFor payFor;
	
	private enum PayFor{
		Unknown(-1),
		Diamond(0),
		Goods(1);
		
		/**
		 * Maps -1, 0 and 1; any other value, such as 5, gives Unknown, which skips both category
		 * records on success.
		 */
		public static PayFor GetEnum(int i){
			for(PayFor pf : PayFor.values()){
				if (pf.index == i){
					return pf;
				}
			}
			
			return Unknown;
		}
		
		private int index;
		
		PayFor(int i){
			index = i;
		}
	}
	
	public SGPay() {
		// 获取提测开关
		try {
			Activity activity = Unity3DMainActivity.Instance();
			ApplicationInfo activityInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			isSgTest = activityInfo.metaData.getBoolean("SG_TEST");
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
	}
	
	private void Unity_Pay(String ProductId, String OrderId, float TotalPrice, int virtualCurrency, int count, int payfor, String url) {
		Log.d(TAG, String.format("onclick pay! productId: %s; OrderId: %s; TotalPrice: %f; virtualCurrency: %d; count: %d; payfor: %d; url: %s", 
				ProductId, OrderId, TotalPrice, virtualCurrency, count, payfor, url));
		
		// Stored before the order id check, so a rejected request still replaces them.
		this.TotalPrice = TotalPrice;
		this.virtualCurrency = virtualCurrency;
		this.count = count;
		this.payFor = PayFor.GetEnum(payfor);
		
		// Rejected requests get only a toast; no onPayResult is sent for them.
		if (OrderId.length() > 32){
			ToastUtil.showLong(Unity3DMainActivity.Instance(), "订单号有误");
			return;
		}
		
		//支付参数
		PayParams payParams = new PayParams();
		payParams.setProductId(ProductId);				//商品ID
		payParams.setAppOrderId(OrderId);				//订单号
		// The notify URL is passed only when SG_TEST is true; otherwise the url argument is
		// ignored.
		if (isSgTest){									//提测参数
			payParams.setCpNotifyUrl(url);
		}
		
		PayProxy.getInstance().pay(Unity3DMainActivity.Instance(), payParams, this);
	}

	@Override
	public void onFail(final int errorCode, String msg, PayParams payParams) {
		Log.e(TAG, "支付失败: " + errorCode);
		// 303: 用户取消支付
		if (errorCode == 303){
			IAPWrapper.onPayResult("SGPay", IAPWrapper.PAYRESULT_CANCEL, msg);
		} else {
			IAPWrapper.onPayResult("SGPay", IAPWrapper.PAYRESULT_FAIL, msg);
		}
		
	}

	@Override
	public void onSuccess(final int resultCode, String msg, PayParams payParams) {
		Log.i(TAG, String.format("支付成功! resultCode: %d; getProductId: %s; getProductName: %s; " +
				"getProductDesc: %s; getPrice: %s; getPayPluginType: %d; getPayType: %s; getAppOrderId: %s", 
				resultCode, payParams.getProductId(),  payParams.getProductName(), 
				payParams.getProductDesc(), payParams.getPrice(), payParams.getPayPluginType(), 
				payParams.getPayType(), payParams.getAppOrderId()));
		
		// The success payload joins product id, name, description, price and app order id with
		// commas, in that order.
		IAPWrapper.onPayResult("SGPay", IAPWrapper.PAYRESULT_SUCCESS, String.format("%s,%s,%s,%s,%s", payParams.getProductId(),  payParams.getProductName(), 
				payParams.getProductDesc(), payParams.getPrice(), payParams.getAppOrderId()));
		
		
		// Diamond logs a currency charge and Goods logs an item purchase with its count; Unknown
		// logs neither.
		switch (payFor) {
		case Diamond:				
			// 友盟统计 购买元宝
			SGHandler.Instance().getUmengStatistics().ChargeRecord(TotalPrice, virtualCurrency);
			break;
		case Goods:
			// 友盟统计 购买道具
			SGHandler.Instance().getUmengStatistics().PurchaseGoodsRecord(TotalPrice, payParams.getProductName(), count, virtualCurrency);
			break;
		default:
			break;
		}
		
		// Recorded for every success, whatever the purchase type.
		SGHandler.Instance().getUmengStatistics().PayWithOrderIdRecord(TotalPrice, virtualCurrency, payParams.getAppOrderId());
		
		// -1 and Unknown mark that no purchase is pending until the next Unity_Pay.
		TotalPrice = -1.0f;
		virtualCurrency = -1;
		count = -1;
		payFor = PayFor.Unknown;
	}
}
