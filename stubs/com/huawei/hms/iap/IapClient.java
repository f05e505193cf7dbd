/* Stand-in for Huawei IAP IapClient: an unpaid billing service; only a result Intent built by a test pays. */
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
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

import java.util.ArrayList;
import java.util.List;

public class IapClient {
    private final Activity activity;

    IapClient(Activity activity) {
        this.activity = activity;
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.forResult(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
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
        return new PurchaseResultInfo(IapClientHelper.parseRespCodeFromIntent(data),
                data.getStringExtra(IapClientHelper.EXTRA_PURCHASE_DATA),
                data.getStringExtra(IapClientHelper.EXTRA_SIGNATURE));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        Log.i("HMS-IAP", "purchase consumed, token=" + req.getPurchaseToken());
        return Task.forResult(new ConsumeOwnedPurchaseResult(0));
    }

    // Nothing here ever pays, so nothing is owned.
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.forResult(new OwnedPurchasesResult(new ArrayList<String>(), new ArrayList<String>()));
    }
}
