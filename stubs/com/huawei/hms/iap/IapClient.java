/* Stand-in for Huawei IAP IapClient: an unpaid billing service; only a result Intent built by a test pays.
 * A paid purchase stays owned, for the process, until its purchase token is consumed. */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.iap.util.IapClientHelper;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IapClient {
    // purchase token -> {purchase data, signature}
    private static Map<String, String[]> ownedPurchases = new LinkedHashMap<>();
    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always succeeds here, unlike HMS, which fails when, for example, no HUAWEI ID is signed in.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        // One product per requested id and no failure, unlike HMS, which returns only products
        // configured for the app.
        for (String productId : req.getProductIds()) {
            products.add(new ProductInfo(productId));
        }
        return Task.forResult(new ProductInfoResult(products));
    }

    // The status resolves to the checkout page, which answers with IapClientHelper's extras.
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent checkout = new Intent(IapClientHelper.ACTION_CHECKOUT).setPackage(activity.getPackageName())
                .putExtra(IapClientHelper.EXTRA_PRODUCT_ID, req.getProductId())
                .putExtra(IapClientHelper.EXTRA_DEVELOPER_PAYLOAD, req.getDeveloperPayload());
        return Task.forResult(new PurchaseIntentResult(new Status(0, checkout)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        PurchaseResultInfo info = new PurchaseResultInfo(IapClientHelper.parseRespCodeFromIntent(data),
                data.getStringExtra(IapClientHelper.EXTRA_PURCHASE_DATA),
                data.getStringExtra(IapClientHelper.EXTRA_SIGNATURE));
        // Unlike HMS, parsing a paid result is what makes the purchase owned in this stub.
        if (info.getReturnCode() == 0 && info.getInAppPurchaseData() != null) {
            try {
                ownedPurchases.put(new InAppPurchaseData(info.getInAppPurchaseData()).getPurchaseToken(),
                        new String[] {info.getInAppPurchaseData(), info.getInAppDataSignature()});
            } catch (JSONException e) {
                Log.w("HMS-IAP", "paid result with unreadable purchase data: " + e.getMessage());
            }
        }
        return info;
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        // Succeeds even for an unknown token, unlike HMS.
        ownedPurchases.remove(req.getPurchaseToken());
        Log.i("HMS-IAP", "purchase consumed, token=" + req.getPurchaseToken());
        return Task.forResult(new ConsumeOwnedPurchaseResult(0));
    }

    // The paid purchases not consumed yet, each signature at its purchase's index.
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (String[] purchase : ownedPurchases.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        return Task.forResult(new OwnedPurchasesResult(data, signatures));
    }
}
