/*
 * Bridges the game-facing channel SDK contract to Huawei HMS account, games, in-app purchase and
 * app-update services. init reads configuration and schedules HMS setup. After setup, a deferred
 * silent sign-in runs; its player data goes to a server-side bound login, and the outcome is
 * reported through SGProxy. A purchase runs as a chain of asynchronous IAP tasks: environment
 * check, product lookup, purchase intent, activity result, server verification, then consumption.
 * The pay params, callback and event map of the active purchase are kept in fields, and each later
 * step reports through them. A separate set of order JSON strings is persisted through
 * SharedPUtils and re-checked on demand with a bounded retry count.
 */
package com.ixnora.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.ixnora.bridge.online.ISignCallback;
import com.ixnora.bridge.online.PayTask;
import com.ixnora.bridge.online.SGConstants;
import com.ixnora.bridge.slither.Slither;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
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
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.AppPlayerInfo;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.cynevel.sdk.SGProxy;
import com.cynevel.sdk.common.DataBundle;
import com.cynevel.sdk.common.ISDKCallBack;
import com.cynevel.sdk.game.channel.BaseChannelSdk;
import com.cynevel.sdk.game.channel.ISGLoginCallback;
import com.cynevel.sdk.game.channel.VoSGLoginData;
import com.cynevel.sdk.game.order.IOrderCallback;
import com.cynevel.sdk.game.order.OrderEventUtils;
import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.IPaySuperCallBack;
import com.cynevel.sdk.plugin.pay.OrderInfos;
import com.cynevel.sdk.plugin.pay.PayCheckMgr;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.user.IExitListener;
import com.cynevel.sdk.plugin.user.UserExtraData;
import com.cynevel.sdk.plugin.user.UserInfos;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.ToastUtil;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.soulgame.analytics.SGAgent;
import com.soulgame.sgsdkproject.sgtool.DeviceUtil;
import com.soulgame.sgsdkproject.sgtool.net.IStringHttpListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton adapter whose lifecycle, login, pay and exit methods are driven by the host SDK. Its
 * asynchronous HMS callbacks and onActivityResult share state through the instance fields below.
 */
public class ChannelSdk extends BaseChannelSdk {

    // onActivityResult 的请求码
    private static final int REQ_CODE_LOGIN = 2001;
    /**
     * Request code for the interactive HMS sign-in intent started by login; onActivityResult
     * routes its result to handleSignInResult. REQ_CODE_LOGIN, declared above, is instead used for
     * the IAP environment resolution started by queryHuaweiPayEnv.
     */
    private static final int SIGN_IN_INTENT = 3000;
    /**
     * Request code for the IAP purchase screen launched by startPay; onActivityResult routes its
     * result to handlePayResult.
     */
    private static final int REQ_CODE_BUY = 4002;

    /**
     * HMS player id of the signed-in player, set only after the bound login succeeds. pay treats
     * null or empty as "not logged in", and the player-event and savePlayerInfo calls need it.
     */
    private String playerId;
    /**
     * Created eagerly when the class loads, so getInstance always returns this same object.
     */
    private static final ChannelSdk instance = new ChannelSdk();

    public static ChannelSdk getInstance() {
        return instance;
    }

    /**
     * Both ids are read from VoPayParam in init and sent to the login check (as appid and cpid)
     * and to the pay-sign request (as applicationID and merchantId).
     */
    private String appId;
    private String payId;
    /**
     * Set in init from Slither; when true, a successful login reports the HMS player id as the
     * user id instead of the server-returned data.
     */
    private boolean isSlither = false;
    /**
     * Bound to the main looper in init; it carries the delayed first call to initSDK.
     */
    private Handler mHandler;
    /**
     * Guards initSDK so that whichever runs first, the delayed post from init or onResume,
     * performs the HMS setup and the other skips it.
     */
    private boolean hasInit = false;
    /**
     * Value of transactionId returned by the GAMEBEGIN player event; exitGame needs it to send
     * GAMEEND and does nothing while it is empty.
     */
    private String sessionId;
    /**
     * Parsed metadata holding app ids, notify-url nickname and per-product fallback prices and
     * names.
     */
    private VoPayParam mVoPayParam;
    /**
     * State of the purchase in progress, stored by doHuaweiPay and read by the later IAP callbacks
     * and by onActivityResult. Only one purchase is tracked at a time, so a new pay call replaces
     * these values.
     */
    private PayParams mPayParams;
    private IPayCallBack mPayCallBack;
    private Map<String, String> mPayEventParams;

    /**
     * 待查单的支付订单缓存
     */
    private Set<String> unCheckPayOrderSet = null;

    /**
     * Upper bound on check_count. Once an entry's count reaches it, a further failure with
     * errorCode -1 drops the entry instead of re-queuing it.
     */
    private static final int MAX_CHECK_COUNT = 3;

    /**
     * Sets the pay type, builds configuration, calls the base init, then schedules HMS setup 500
     * ms later on the main thread and loads the pending-order cache.
     */
    @Override
    public void init(final Activity activity, KJSONObject metaData) {
        OrderEventUtils.setPayType("huawei");

        // The main looper makes the delayed initSDK run on the UI thread even if init is called
        // from another thread.
        mHandler = new Handler(Looper.getMainLooper());
        mVoPayParam = new VoPayParam(metaData);
        // urlNickname is a base-class field; pay and the verify and sign requests use it to build
        // their server URLs.
        urlNickname = mVoPayParam.getUrlNickname();

        super.init(activity, metaData);

        appId = mVoPayParam.getAppId();
        payId = mVoPayParam.getPayId();

        // Reads mActivity, which this method only uses after super.init has run.
        isSlither = Slither.getInstance().isSlither(mActivity);
        // 延迟初始化HMS SDK
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // onResume may already have run initSDK within the 500 ms, in which case hasInit
                // is true and setup is not repeated.
                if (!hasInit) {
                    initSDK();
                }
            }
        }, 500);
        // The empty HashSet is passed as the default, so the set is non-null after init even when
        // nothing is cached.
        unCheckPayOrderSet = SharedPUtils.getOrderDataSetFromCache(mActivity, new HashSet<String>());
        SGDebug.v("init unCheckPayOrderSet.size:" + unCheckPayOrderSet.size());
    }

    /**
     * Initialises the HMS game app client, marks setup done, starts the update check and, one
     * second later, a silent login unless the base flag isNeedLogin is set. Both callers run it on
     * the main thread.
     */
    private void initSDK() {
        JosApps.getJosAppsClient(mActivity, null).init();
        SGDebug.print_i("HMS SDK init success.");
        // Set immediately after init() is called; it does not wait for any confirmation from HMS.
        hasInit = true;

        checkUpdate();
        // new Handler() binds to the calling thread's looper, here the main thread, so the
        // deferred login also runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // When isNeedLogin is false, the adapter starts login itself with null custom
                // params instead of waiting for the game to request it.
                if (!isNeedLogin) {
                    login(mActivity, null);
                }
            }
        }, 1000);
    }

    private void checkUpdate() {
        final AppUpdateClient client = JosApps.getAppUpdateClient(mActivity);
        // Only onUpdateInfo acts; the three store-error callbacks are left empty, so those
        // failures produce no user-visible effect.
        client.checkAppUpdate(mActivity, new CheckUpdateCallBack() {
            @Override
            public void onMarketInstallInfo(Intent intent) {

            }

            @Override
            public void onMarketStoreError(int i) {

            }

            @Override
            public void onUpdateStoreError(int i) {

            }

            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    // The update SDK places its result under this extra key. Anything that is not
                    // an ApkUpgradeInfo, including null, is treated as a failed check and only
                    // logged.
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    if (info instanceof ApkUpgradeInfo) {
                        // The false argument is passed through to showUpdateDialog unchanged.
                        client.showUpdateDialog(mActivity, (ApkUpgradeInfo)info, false);
                    } else {
                        SGDebug.d("huawei check update failed.");
                    }
                }
            }
        });
    }

    /**
     * Tries a silent HMS sign-in first. On success it moves to player lookup; on an ApiException
     * failure it opens the interactive sign-in screen, whose result comes back through
     * onActivityResult with SIGN_IN_INTENT.
     */
    public void login(final Activity pActivity, final Map<String, String> customParams) {
        // The auth service is built with mActivity, but the sign-in intent is launched from
        // pActivity, so a caller must pass a non-null activity.
        final HuaweiIdAuthService authService =
                HuaweiIdAuthManager.getService(mActivity, getHuaweiIdParams());

        Task<AuthHuaweiId> task = authService.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                // customParams travel along the chain to loginCheck, so the final
                // notifyLoginSuccess or notifyLoginFail call carries them back to the caller.
                getCurrentPlayerInfo(authHuaweiId, customParams);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only ApiException failures lead to the interactive sign-in; other exception
                // types are logged nowhere and produce no login callback.
                if (e instanceof ApiException) {
                    SGDebug.d("huawei silent sign in: " + ((ApiException)e).getStatusCode());
                    pActivity.startActivityForResult(authService.getSignInIntent(), SIGN_IN_INTENT);
                }
            }
        });
    }

    /**
     * Uses the game-profile default auth parameters, giving the AuthHuaweiId that
     * Games.getPlayersClient needs in getCurrentPlayerInfo.
     */
    private HuaweiIdAuthParams getHuaweiIdParams() {
        return new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
    }

    /**
     * Handles the interactive sign-in result. A null intent or a parse failure reports login
     * failure with code 202, the same code used by the other login failures in this class.
     */
    private void handleSignInResult(Intent data) {
        if (data == null) {
            SGDebug.d("huawei signIn intent is null");
            SGProxy.getInstance().notifyLoginFail(202, null);
            return;
        }

        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                SGDebug.d("huawei sign in success.");
                // The interactive path has no caller params, so null is passed on and the final
                // login notification carries no custom params.
                getCurrentPlayerInfo(authHuaweiId, null);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                SGDebug.e("huawei auth login parseAuthResultFromIntent failed");
                SGProxy.getInstance().notifyLoginFail(202, null);
            }
        });
    }

    private void getCurrentPlayerInfo(AuthHuaweiId authHuaweiId, final Map<String, String> customParams) {
        // The player obtained here supplies the id, signature, timestamp, name and level that
        // loginCheck sends for server verification.
        PlayersClient playersClient = Games.getPlayersClient(mActivity, authHuaweiId);
        Task<Player> playerInfoTask = playersClient.getCurrentPlayer();
        playerInfoTask.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                SGDebug.d("huawei getPlayerInfo success, playerInfo: " + player.toString());
                loginCheck(player, customParams);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // As in login, only ApiException failures notify the caller; other exceptions end
                // the login silently.
                if (e instanceof ApiException) {
                    SGDebug.e("huawei getPlayerInfo failed, status: " + ((ApiException) e).getStatusCode());
                    SGProxy.getInstance().notifyLoginFail(202, customParams);
                }
            }
        });
    }

    /**
     * Sends the signed HMS player data to the base class's bound-login request and converts its
     * result into SGProxy success or failure notifications.
     */
    private void loginCheck(final Player player, final Map<String, String> customParams) {
        KJSONObject postData = KJSONObject.createJsonObject();
        postData.put("appid", appId);
        postData.put("cpid", payId);
        postData.put("playerid", player.getPlayerId());
        // The player signature is sent as token here and also passed separately to
        // loginBoundRequest below.
        postData.put("token", player.getPlayerSign());
        postData.put("userName", player.getDisplayName());
        postData.put("ts", player.getSignTs());
        // getLevel is converted to a string so every field in the payload is a string.
        postData.put("playerLevel", String.valueOf(player.getLevel()));

        ISGLoginCallback callback = new ISGLoginCallback() {
            @Override
            public void onCallback(boolean pSuccess, VoSGLoginData pData, String failMsg) {
                // playerId is stored only on success, so pay and player events stay disabled after
                // a failed login.
                if (pSuccess) {
                    playerId = player.getPlayerId();
                    UserInfos userInfos = new UserInfos();
                    // In Slither mode the server's login data is ignored and only the HMS player
                    // id is reported.
                    if (isSlither) {
                        SGDebug.print_v("isSlither login");
                        userInfos.setUserId(player.getPlayerId());
                        SGProxy.getInstance().notifyLoginSuccess(userInfos, customParams);
                    } else {
                        // If the server reports success without data, success is still notified,
                        // with an empty UserInfos.
                        if (pData != null) {
                            userInfos.setUserId(pData.mid);
                            userInfos.setToken(pData.token);
                            userInfos.setUserName(player.getDisplayName());
                            userInfos.setNickName(player.getDisplayName());
                            userInfos.setAvatarUrl(pData.chead);
                        }
                        SGProxy.getInstance().notifyLoginSuccess(userInfos, customParams);
                    }
                } else {
                    // The failure message from the bound-login callback is forwarded along with
                    // the fixed code 202.
                    SGProxy.getInstance().notifyLoginFail(202, failMsg, customParams);
                }

            }
        };

        // The literal "huawei_hms" and "mid" arguments are passed unchanged to the base request;
        // "mid" matches the pData field read back as the user id above.
        loginBoundRequest(mActivity, "huawei_hms", "mid", player.getPlayerSign(), postData, callback);
    }

    /**
     * A switch is a plain re-login; no existing session state is cleared first.
     */
    public void switchLogin(Activity activity, Map<String, String> customParams) {
        login(activity, customParams);
    }

    /**
     * Reports game start and end to HMS. enterGame sends GAMEBEGIN with the role id and keeps the
     * returned transactionId in sessionId; exitGame sends GAMEEND with that id. exitGame therefore
     * has an effect only after a successful enterGame in this process.
     */
    public void submitExtraData(final UserExtraData userExtraData) {
        if (userExtraData == null) {
            return;
        }

        String dataType = userExtraData.getType();
        if ("enterGame".equals(dataType)) {
            PlayersClient playersClient = Games.getPlayersClient(mActivity, null);
            // Runs even when playerId is null, unlike exitGame and savePlayerInfo, which both
            // return early without it.
            Task<String> task = playersClient.submitPlayerEvent(playerId, userExtraData.getRoleId(), "GAMEBEGIN");
            task.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String response) {
                    if (response == null) {
                        return;
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // If the response is not JSON or lacks transactionId, the exception is
                        // printed and the previous sessionId is kept.
                        sessionId = jsonObject.getString("transactionId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        SGDebug.d("enter game submitPlayerEvent failed, errCode: " + ((ApiException) e).getStatusCode());
                    }
                }
            });

            // Started right after the event request, without waiting for it; the two tasks
            // complete independently.
            savePlayerInfo(userExtraData);
        } else if ("exitGame".equals(dataType)) {
            // Both ids must be present; otherwise the end event is skipped with no log.
            if (TextUtils.isEmpty(playerId)) {
                return;
            }

            if (TextUtils.isEmpty(sessionId)) {
                return;
            }

            PlayersClient playersClient = Games.getPlayersClient(mActivity, null);
            // The success callback is empty; only failures are logged.
            Task<String> task = playersClient.submitPlayerEvent(playerId, sessionId, "GAMEEND");
            task.addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String response) {
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    if (e instanceof ApiException) {
                        SGDebug.d("exit game submitPlayerEvent failed, errCode: " + ((ApiException) e).getStatusCode());
                    }
                }
            });
        }
    }

    private void savePlayerInfo(UserExtraData userExtraData) {
        // Nothing is saved until login has set playerId.
        if (TextUtils.isEmpty(playerId)) {
            return;
        }

        PlayersClient playersClient = Games.getPlayersClient(mActivity, null);
        AppPlayerInfo appPlayerInfo = new AppPlayerInfo();
        appPlayerInfo.playerId = playerId;
        // Zone id and role level are stored as strings via String.valueOf, so a zone id of 5
        // becomes "5".
        appPlayerInfo.area = String.valueOf(userExtraData.getZoneId());
        appPlayerInfo.rank = String.valueOf(userExtraData.getRoleLevel());
        appPlayerInfo.role = userExtraData.getRoleName();
        Task<Void> task = playersClient.savePlayerInfo(appPlayerInfo);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                SGDebug.d("huawei enter game savePlayerInfo success");
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    SGDebug.d("huawei enter game savePlayerInfo failed, errCode: " + ((ApiException) e).getStatusCode());
                }
            }
        });
    }

    /**
     * Entry point for a purchase. It requires a logged-in player, fills in defaults from
     * configuration, sends the order-created event "0", and then starts the HMS flow. With
     * isServerNotifyDeliverGoods the flow waits for that event to succeed; otherwise it starts at
     * once.
     */
    public void pay(final Activity activity, final PayParams pPayParams, final IPayCallBack pPayCallBack) {
        // 未登录时先登录
        if (playerId == null || playerId.length() == 0) {
            // The caller is told the payment was cancelled (303) and a login is started; the
            // purchase is not resumed automatically, so the game must call pay again after login.
            pPayCallBack.onFail(303, "支付取消", pPayParams);
            SGDebug.d(this, "未登录账号，需要先登录账号");
            ToastUtil.showShort(mActivity, "请先登录帐号！");
            login(mActivity, null);
            return;
        }
        String productid = pPayParams.getProductId();
        // 未传价格时使用配置中的价格
        String price = pPayParams.getPrice();
        // An empty price or the literal "0" counts as missing; for example, a price of "0" for a
        // configured product is replaced by its configured price.
        if (TextUtils.isEmpty(price) || "0".equals(price)) {
            pPayParams.setPrice(mVoPayParam.getPayPrice(productid));
        }
        String productName = pPayParams.getProductName();
        // The product name is only replaced when empty; a name supplied by the game is kept.
        if (TextUtils.isEmpty(productName)) {
            productName = mVoPayParam.getPayProductName(productid);
            pPayParams.setProductName(productName);
        }

        pPayParams.setPayNotifyUrl(OrderEventUtils.getPayCallbackUrl(urlNickname));
        SGDebug.d("NotifyUrl = " + pPayParams.getPayNotifyUrl());
        // Pack the order fields with the base class's SDK user id; the event map built next is
        // reused for every later status event of this purchase.
        mOrderEventMrg.packPayParams(pPayParams, mSdkUserId);
        final Map<String, String> payEventParamsMap = mOrderEventMrg.packPayEventData(pPayParams);
        // Status "0" marks order creation. Later events reuse the same map with "1" for success,
        // "2" for failure and "3" for cancellation.
        mOrderEventMrg.sendPayEvent(payEventUrl, payEventParamsMap, "0", new IOrderCallback() {
            @Override
            public void onCallback(boolean isSuccess) {
                // When deliveries are server-notified, the HMS purchase starts only after the
                // order event succeeds; a failed event ends the purchase with 302.
                if (isServerNotifyDeliverGoods) {
                    if (isSuccess) {
                        SGDebug.d("isOnlineGame order succ , start pay");
                        doHuaweiPay(pPayParams, pPayCallBack, payEventParamsMap);
                    } else {
                        pPayCallBack.onFail(302, "支付下单失败", pPayParams);
                    }
                }
            }
        });

        // Without server-notified delivery the order-event callback does nothing, and the purchase
        // starts here without waiting for it.
        if (!isServerNotifyDeliverGoods) {
            doHuaweiPay(pPayParams, pPayCallBack, payEventParamsMap);
        }
    }

    /**
     * 华为支付流程
     * @param pPayParams
     * @param pPayCallBack
     */
    private void doHuaweiPay(PayParams pPayParams, IPayCallBack pPayCallBack, Map<String, String> payEventParamsMap) {
        // These fields are the only link between this purchase and the later callbacks, including
        // onActivityResult, which cannot receive them as arguments.
        mPayParams = pPayParams;
        mPayCallBack = pPayCallBack;
        mPayEventParams = payEventParamsMap;

        queryHuaweiPayEnv(pPayParams, pPayCallBack, payEventParamsMap);
    }

    /**
     * 检测当前登录账号及当前区域是否支持华为内购,【1】
     */
    private void queryHuaweiPayEnv(final PayParams pPayParams, final IPayCallBack pPayCallBack, final Map<String, String> payEventParamsMap) {
        // isEnvReady checks the account and region; only its success continues to the product
        // lookup.
        Task<IsEnvReadyResult> task = Iap.getIapClient(mActivity).isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // 当前登录账号及当前区域支持华为IAP
                getProductInfo(pPayParams);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    Status status = ((IapApiException) e).getStatus();
                    // On this status the code starts the platform resolution with REQ_CODE_LOGIN,
                    // and the outcome arrives in onActivityResult rather than here.
                    if (status.getStatusCode() == 60050) {
                        // A 60050 status without a resolution, and any status other than the two
                        // handled here, produce no callback to the game.
                        if (status.hasResolution()) {
                            try {
                                status.startResolutionForResult(mActivity, REQ_CODE_LOGIN);
                            } catch (IntentSender.SendIntentException exp) {
                                // Failures in this method report through the parameters passed in;
                                // from getProductInfo on, the steps report through the stored
                                // fields.
                                pPayCallBack.onFail(302, "无法登录华为账号", pPayParams);
                                mOrderEventMrg.sendPayEvent(payEventUrl, payEventParamsMap, "2", null);
                            }
                        }
                    } else if (status.getStatusCode() == 60054) {
                        // Ends the purchase: 302 to the game and status "2" to the order events.
                        pPayCallBack.onFail(302, "当前区域不支持华为应用内购", pPayParams);
                        mOrderEventMrg.sendPayEvent(payEventUrl, payEventParamsMap, "2", null);
                    }
                }
            }
        });
    }

    /**
     * 获取商品信息,【2】
     */
    private void getProductInfo(final PayParams params) {
        List<String> productIdList = new ArrayList<>();
        productIdList.add(params.getProductId());
        ProductInfoReq req = new ProductInfoReq();
        // priceType: 0：消耗型商品  1：非消耗型商品  2：订阅型商品
        req.setPriceType(0);
        // Only the one product id from the pay params is requested.
        req.setProductIds(productIdList);
        Task<ProductInfoResult> task = Iap.getIapClient(mActivity).obtainProductInfo(req);
        task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
            @Override
            public void onSuccess(ProductInfoResult result) {
                // Obtain the commodity information.
                List<ProductInfo> productList = result.getProductInfoList();
                // An empty or missing product list means the product is not set up on the HMS
                // side, which is reported as failure 302 with event "2".
                if (result != null && productList != null && productList.size() != 0) {
                    // Each ProductInfo returned starts its own purchase intent through startPay.
                    for (int i = 0; i < productList.size(); i++) {
                        ProductInfo productInfo = productList.get(i);
                        startPay(productInfo);
                    }
                } else {
                    mPayCallBack.onFail(302, "华为应用内购相关的商品信息配置为空", mPayParams);
                    mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParams, "2", null);
                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    SGDebug.e("huawei iap obtainProductInfo failed, errCode: " + ((IapApiException) e).getStatusCode()
                                    + "errMsg: " + e.getMessage());
                }

                // Any failure, IAP-specific or not, ends the purchase with 302 and event "2"; the
                // IAP error code is only logged.
                mPayCallBack.onFail(302, "无法获取到华为应用内购相关的商品信息配置", mPayParams);
                mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParams, "2", null);
            }
        });
    }

    /**
     * 发起支付,【3】
     */
    private void startPay(ProductInfo productInfo) {
        // Builds a consumable purchase request for the product and launches the HMS payment
        // screen; the screen's result returns through onActivityResult with REQ_CODE_BUY.
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productInfo.getProductId());
        req.setPriceType(0);
        // The SDK order id from the stored pay params is attached as the developer payload of the
        // purchase.
        req.setDeveloperPayload(mPayParams.getSdkOrderId());
        Task<PurchaseIntentResult> task = Iap.getIapClient(mActivity).createPurchaseIntent(req);
        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
            @Override
            public void onSuccess(PurchaseIntentResult result) {
                // Pull up the payment page.
                if (result == null) {
                    mPayCallBack.onFail(302, "发起华为支付返回结果为空", mPayParams);
                    mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParams, "2", null);
                    return;
                }

                Status status = result.getStatus();
                // Only a status with a resolution opens the payment screen; without one, no
                // callback is sent.
                if (status.hasResolution()) {
                    try {
                        status.startResolutionForResult(mActivity, REQ_CODE_BUY);
                    } catch (IntentSender.SendIntentException exp) {
                        SGDebug.e("huawei iap createPurchaseIntent failed, errCode: " + status.getStatusCode()
                                        + "errMsg: " + exp.getMessage());
                        // Launch failure reports 302 and event "2" through the stored purchase
                        // state.
                        mPayCallBack.onFail(302, "发起华为支付返回结果异常", mPayParams);
                        mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParams, "2", null);
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    SGDebug.e("huawei iap createPurchaseIntent failed, errCode: " + ((IapApiException) e).getStatusCode()
                            + "errMsg: " + e.getMessage());
                }

                mPayCallBack.onFail(302, "发起华为支付失败", mPayParams);
                mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParams, "2", null);
            }
        });
    }

    /**
     * Maps the payment screen's return code to an outcome: 0 goes to server verification; 60000 is
     * reported as cancel (303, event "3"); every other code as failure (302, event "2"). A null
     * intent returns without notifying the game.
     */
    private void handlePayResult(Intent data) {
        if (data == null) {
            return;
        }

        // A null parse result is treated like an unknown code: failure 302 with event "2".
        PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(mActivity).parsePurchaseResultInfoFromIntent(data);
        if (purchaseResultInfo != null) {
            switch (purchaseResultInfo.getReturnCode()) {
                case 0:
                    String inAppPurchaseData = purchaseResultInfo.getInAppPurchaseData();
                    String inAppPurchaseSign = purchaseResultInfo.getInAppDataSignature();
                    SGDebug.d("inAppPurchaseData: " + inAppPurchaseData);
                    SGDebug.d("inAppPurchaseSign: " + inAppPurchaseSign);
                    // A null callback selects the live-purchase mode of verifyOrderInfo, which
                    // reports through the stored purchase fields.
                    verifyOrderInfo(inAppPurchaseData, inAppPurchaseSign, null);
                    break;
                case 60000:
                    mPayCallBack.onFail(303, "取消支付", mPayParams);
                    mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParams, "3", null);
                    break;
                // -1 and 60051 are handled like the default case, with the return code also
                // logged.
                case -1:
                case 60051:
                    SGDebug.d("huawei pay failed, errCode: " + purchaseResultInfo.getReturnCode());
                    mPayCallBack.onFail(302, "支付失败", mPayParams);
                    mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParams, "2", null);
                    break;
                default:
                    mPayCallBack.onFail(302, "支付失败", mPayParams);
                    mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParams, "2", null);
            }

        } else {
            mPayCallBack.onFail(302, "支付失败", mPayParams);
            mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParams, "2", null);
        }
    }

    /**
     * Sends the purchase data and signature to the server for verification. The callback selects
     * the mode: non-null is the restore path from queryPurchase, which reports verified orders in
     * a DataBundle; null is the live pay path, which reports success or failure through the stored
     * purchase fields. In both modes code 2000 consumes the purchase.
     */
    private void verifyOrderInfo(final String inAppPurchaseData, final String inAppPurchaseSign, final ISDKCallBack callBack) {

        // The two keys differ in case; they are sent exactly as written here.
        Map<String, String> param = new HashMap<>();
        param.put("InAppPurchaseData", inAppPurchaseData);
        param.put("inAppDataSignature", inAppPurchaseSign);
        PayTask.newInstance().verifyOrder(mActivity, urlNickname, param, new IStringHttpListener() {
            @Override
            public void onResponse(String response) {
                if (callBack != null) {
                    // In restore mode an empty response is only logged; the caller receives
                    // nothing for this purchase.
                    if (response == null || response.length() == 0) {
                        SGDebug.e("huawei query order fail: response for nothing: " + response);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int checkCode = jsonObject.getInt("code");

                            // 2000 means verified: the purchase is consumed, then the server's msg
                            // object supplies game_order, goodsid and price for the bundle.
                            if (checkCode == 2000) {
                                consumeOwnedPurchase(inAppPurchaseData);
                                JSONObject msgObj = jsonObject.getJSONObject("msg");

                                // A missing key throws JSONException, caught below, after the
                                // consume request has already been sent.
                                String sdkOrderId = msgObj.getString("game_order");
                                String productId = msgObj.getString("goodsid");
                                String price = msgObj.getString("price");

                                DataBundle dataBundle = new DataBundle();
                                dataBundle.putStringExtra("check_game_orderid", sdkOrderId);
                                dataBundle.putStringExtra("check_price", price);
                                dataBundle.putStringExtra("check_productid", productId);
                                // Uses the same check_game_orderid, check_price and
                                // check_productid keys as getPayCheckCallback, so restore and
                                // cache re-checks deliver results in one format.
                                callBack.onCallBack(dataBundle);
                            } else {
                                SGDebug.e("huawei query order fail: errCode: " + checkCode);
                                // In restore mode code 1003 also consumes the purchase, without
                                // reporting anything to the caller.
                                if (checkCode == 1003) {
                                    consumeOwnedPurchase(inAppPurchaseData);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // In live mode every failure needs all three stored fields to be non-null
                    // before reporting 302 with event "2".
                    if (response == null || response.length() == 0) {
                        if (mPayCallBack != null && mPayParams != null && mPayEventParams != null) {
                            mPayCallBack.onFail(302, "支付验证失败", mPayParams);
                            mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParams, "2", null);
                        }
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int checkCode = jsonObject.getInt("code");
                            if (checkCode == 2000) {
                                // The purchase is consumed before the game is told of success; the
                                // consume result does not affect the outcome reported.
                                consumeOwnedPurchase(inAppPurchaseData);
                                if (mPayCallBack != null && mPayParams != null && mPayEventParams != null) {
                                    mPayCallBack.onSuccess(301, "支付成功", mPayParams);
                                    mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParams, "1", null);
                                }
                            } else {
                                if (mPayCallBack != null && mPayParams != null && mPayEventParams != null) {
                                    mPayCallBack.onFail(302, "支付验证失败", mPayParams);
                                    mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParams, "2", null);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed response in live mode is only printed, so the game
                            // receives neither success nor failure.
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                SGDebug.e("huawei pay server verify failed, error: " + error.getMessage());
                // A network or HTTP error counts as failed verification in live mode; in restore
                // mode it is only logged.
                if (mPayCallBack != null && mPayParams != null && mPayEventParams != null) {
                    mPayCallBack.onFail(302, "支付验证失败", mPayParams);
                    mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParams, "2", null);
                }
            }
        });
    }

    // 消耗已购商品，以便可以再次购买
    private void consumeOwnedPurchase(String inAppPurchaseData) {
        // If the purchase data cannot be parsed, an empty token is still sent, and the outcome is
        // only logged.
        String purchaseToken = "";
        try {
            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
        } catch (JSONException e) {
            purchaseToken = "";
        }

        ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(mActivity).consumeOwnedPurchase(req);
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Only return code 0 is logged as success; other codes on a completed task pass
                // silently.
                if (result.getReturnCode() == 0) {
                    SGDebug.d("huawei consumeOwnedPurchase success");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    SGDebug.d("huawei consumeOwnedPurchase failed, errCode: " + ((IapApiException) e).getStatusCode());
                }
            }
        });
    }

    /**
     * Restores unfinished consumable purchases: each owned purchase whose purchaseState is 0 is
     * sent for server verification in restore mode, and each verified order calls callBack
     * separately. Purchases in other states, and a failed query, produce no call.
     */
    public void queryPurchase(final DataBundle bundle, final ISDKCallBack callBack) {
        // 获取当前用户的消耗型商品购买记录
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        // priceType: 0：消耗型商品 1：非消耗型商品 2：订阅型商品
        req.setPriceType(0);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(mActivity).obtainOwnedPurchases(req);
        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // 逐条将购买数据和签名交给服务端校验
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    // The signature list is read with the same index as the data list, so entry i
                    // of each must belong to the same purchase.
                    final int size = result.getInAppPurchaseDataList().size();
                    for (int i = 0; i < size; i++) {
                        String inAppPurchaseData = result.getInAppPurchaseDataList().get(i);
                        String inAppSignature = result.getInAppSignature().get(i);

                        try {
                            InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);

                            // 只校验购买状态为0的订单
                            int purchaseState = inAppPurchaseDataBean.getPurchaseState();
                            // Other purchase states are skipped without verification or
                            // consumption.
                            if (purchaseState == 0) {
                                verifyOrderInfo(inAppPurchaseData, inAppSignature, callBack);
                            }
                        } catch (JSONException e) {
                            SGDebug.e("huawei queryPurchases errors:" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            // A failed owned-purchases query is ignored; callBack is never called.
            @Override
            public void onFailure(Exception e) {
            }
        });
    }

    /**
     * Routes activity results to sign-in, IAP environment resolution, or purchase handling by
     * request code, after the base class has seen them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (SIGN_IN_INTENT == requestCode) {
            handleSignInResult(data);
        } else if (REQ_CODE_LOGIN == requestCode) {
            // parseRespCodeFromIntent reads the return code of the resolution started in
            // queryHuaweiPayEnv.
            int returnCode = IapClientHelper.parseRespCodeFromIntent(data);
            switch (returnCode) {
                // Region not supported: the pending purchase ends with 302 and event "2" if its
                // state is still stored.
                case 60054:
                    if (mPayCallBack != null && mPayParams != null && mPayEventParams != null) {
                        mPayCallBack.onFail(302, "当前区域不支持华为应用内购", mPayParams);
                        mOrderEventMrg.sendPayEvent(payEventUrl, mPayEventParams, "2", null);
                    }
                    break;
                // Return code 0 takes no further action in this method.
                case 0:
                    break;
                // Any other code only shows a toast; no pay callback is sent for the pending
                // purchase.
                default:
                    Toast.makeText(mActivity, "请先登录华为账号", Toast.LENGTH_LONG).show();
            }
        } else if (REQ_CODE_BUY == requestCode) {
            // Purchase screen result: handlePayResult converts it into the game callback and
            // status event.
            handlePayResult(data);
        }
    }

    /**
     * Runs initSDK here if the delayed post from init has not run yet, then shows the HMS floating
     * game window each time the activity resumes.
     */
    @Override
    public void onResume() {
        super.onResume();

        SGDebug.d(this, "onResume");
        if (!hasInit) {
            initSDK();
        }

        Games.getBuoyClient(mActivity).showFloatWindow();
    }

    /**
     * Hides the floating game window that onResume showed.
     */
    @Override
    public void onPause() {
        super.onPause();

        SGDebug.d(this, "onPause");
        Games.getBuoyClient(mActivity).hideFloatWindow();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SGDebug.d(this, "onDestroy");
    }

    /**
     * Does no HMS-side logout; it calls the listener with the custom params on the UI thread, or
     * does nothing if the listener is null.
     */
    public void exit(final Activity activity, final Map<String, String> customParams, final IExitListener pExitListener) {
        SGDebug.d(this, "exit");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (pExitListener != null) {
                    pExitListener.onExit(customParams);
                }
            }
        });
    }

    /**
     * Builds a server-check callback for one cached order. Success reports 301 and event "1" and
     * drops the order from the cache. Failure reports 302 and event "3", and keeps the cached
     * order only when errorCode is -1.
     */
    private IPaySuperCallBack getPaySuperCallBack(final PayParams pPayParams, final IPayCallBack pPayCallBack, final Map<String, String> payEventParamsMap, final String orderJson) {
        return new IPaySuperCallBack() {
            // onSuccess and onFail are left empty; only onServerCheckFinish produces results.
            @Override
            public void onSuccess(int amount, String obj, PayParams params) {
            }

            @Override
            public void onFail(int errorCode, String errorMessage, PayParams params) {
            }

            @Override
            public void onServerCheckFinish(boolean isSuccess, int errorCode, String errorMessage, OrderInfos orderInfos) {
                SGDebug.d("onServerCheckFinish>>>" + isSuccess + "||" + errorCode + "||" + errorMessage);
                if (isSuccess) {
                    if (pPayCallBack != null) {
                        pPayCallBack.onSuccess(301, "支付成功", pPayParams);
                    }
                    mOrderEventMrg.sendPayEvent(payEventUrl, payEventParamsMap, "1", null);
                    removePayOrderToCache(orderJson);
                } else {
                    if (pPayCallBack != null) {
                        pPayCallBack.onFail(302, "支付取消或失败", pPayParams);
                    }
                    mOrderEventMrg.sendPayEvent(payEventUrl, payEventParamsMap, "3", null);
                    // errorCode -1 keeps the order in the cache for a later re-check; every other
                    // failure code removes it.
                    if (errorCode != -1) {
                        removePayOrderToCache(orderJson);
                    }
                }
            }
        };
    }

    /**
     * Asks the server for a pay signature with the order's product, app, merchant and amount
     * fields, and hands the signature, or an empty string on any failure, to pSignCallback.
     */
    private void requestPaySign(String priceStr, PayParams payParams, final ISignCallback pSignCallback) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("productName", payParams.getProductName());
        // The product name is sent both as name and as description.
        paramsMap.put("productDesc", payParams.getProductName());
        paramsMap.put("applicationID", appId);
        paramsMap.put("requestId", payParams.getSdkOrderId());
        paramsMap.put("amount", priceStr);
        paramsMap.put("merchantId", payId);
        paramsMap.put("sdkChannel", "1");

        // The literal "type" value "hms" and sdkChannel "1" are sent as written.
        paramsMap.put("type", "hms");

        PayTask.newInstance().doRequest(mActivity, paramsMap, urlNickname, new IStringHttpListener() {

            @Override
            public void onResponse(String response) {
                String sign = "";
                // When response is null the whole block is skipped and pSignCallback is not called
                // from onResponse.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        // Only code 2000 yields a signature, taken from msg; other codes and parse
                        // errors leave sign empty.
                        if (code == 2000) {
                            sign = jsonObject.optString("msg");
                        } else {
                            SGDebug.print_w("pay sign fail, code != 2000");
                        }
                    } catch (Exception e) {
                        SGDebug.print_w("pay sign fail, Exception:" + e);
                    } finally {
                        // In finally, so pSignCallback receives exactly one value for any non-null
                        // response, even after an exception.
                        pSignCallback.onCallback(sign);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                SGDebug.i("payTask error = " + error);
                // The callback always gets an empty sign on error before the report is considered.
                pSignCallback.onCallback("");

                //only report the issue when the network is well
                if (error != null && DeviceUtil.isNetWorkConnected(mActivity)) {
                    // Reported only when an error object exists and the device has a network
                    // connection.
                    SGAgent.reportServerException(SGConstants.getUrlPaySign(urlNickname), error.getMessage());
                }
            }
        });
    }

    /**
     * Runs one server check for every cached order that has both a game order id and an SDK order
     * id. Each result is handled by getPayCheckCallback, which may remove or re-queue the entry.
     * Entries missing either id stay in the cache untouched.
     */
    public void checkUnknownPay(DataBundle extData, ISDKCallBack checkCallback) {
        SGDebug.print_d("checkUnknownPay > start !");
        // 循环查询
        if (unCheckPayOrderSet != null) {
            // An empty set only logs; checkCallback is not called when there is nothing to check.
            if (unCheckPayOrderSet.isEmpty()) {
                SGDebug.print_d("checkUnknownPay > no pay to check !");
            } else {
                for (String orderJson : unCheckPayOrderSet) {
                    // Entries that do not parse as JSON are skipped and stay in the set.
                    KJSONObject orderDataCache = KJSONObject.createJsonObject(orderJson);
                    if (orderDataCache != null) {
                        String game_orderid = orderDataCache.getString("game_orderid", "");
                        String sdk_orderid = orderDataCache.getString("sdk_orderid", "");
                        String productid = orderDataCache.getString("productid", "");
                        // productid and price default to empty strings and are copied into the
                        // check params even when missing.
                        String price = orderDataCache.getString("price", "");

                        if (!TextUtils.isEmpty(game_orderid) && !TextUtils.isEmpty(sdk_orderid)) {
                            PayParams checkParams = new PayParams();
                            checkParams.setAppOrderId(game_orderid);
                            checkParams.setSdkOrderId(sdk_orderid);
                            checkParams.setProductId(productid);
                            checkParams.setPrice(price);
                            // The original JSON string is captured so the callback can remove
                            // exactly this entry from the set.
                            PayCheckMgr checkMgr = new PayCheckMgr(mActivity, checkParams, getPayCheckCallback(orderJson, extData, checkCallback));
                            // No dialog is shown, so the check runs in the background.
                            checkMgr.setShowDialog(false);
                            // One attempt per call; further attempts come only from later
                            // checkUnknownPay calls, limited by check_count.
                            checkMgr.setMaxCheckCount(1);
                            checkMgr.check();
                        }
                    }

                }
            }

        } else {
            SGDebug.print_w("checkUnknownPay > unCheckPayOrderSet is null !");
        }
    }

    /**
     * Result handler for a cache re-check. Success fills a bundle with the check_* keys, hands it
     * to pCallBack, and drops the entry. errorCode -1 re-queues it with a higher check_count; any
     * other failure drops it.
     */
    private IPaySuperCallBack getPayCheckCallback(final String orderJson, final DataBundle extData, final ISDKCallBack pCallBack) {
        return new IPaySuperCallBack() {
            @Override
            public void onSuccess(int amount, String obj, PayParams params) {
            }

            @Override
            public void onFail(int errorCode, String errorMessage, PayParams params) {
            }

            @Override
            public void onServerCheckFinish(boolean isSuccess, int errorCode, String errorMessage, OrderInfos orderInfos) {
                SGDebug.v("onServerCheckFinish>>>" + isSuccess + "||" + errorCode + "||" + errorMessage);
                if (isSuccess) {
                    if (pCallBack != null) {
                        // The caller's extData object itself receives the check_* values, so
                        // several successful orders in one run write into the same bundle.
                        DataBundle checkCallBackBundle = extData;
                        if (checkCallBackBundle == null) {
                            checkCallBackBundle = new DataBundle();
                        }
                        // Without orderInfos the bundle is passed on with no check_* values added.
                        if (orderInfos != null) {
                            checkCallBackBundle.putStringExtra("check_game_orderid", orderInfos.getAppOrderId());
                            checkCallBackBundle.putStringExtra("check_price", orderInfos.getPrice());
                            PayParams orderPayParams = orderInfos.getPayParams();
                            if (orderPayParams != null) {
                                checkCallBackBundle.putStringExtra("check_productid", orderPayParams.getProductId());
                            }
                        }
                        pCallBack.onCallBack(checkCallBackBundle);
                    }
                    // Removal is by exact string, so it only takes out the entry this callback was
                    // created for.
                    removePayOrderToCache(orderJson);
                } else {
                    if (errorCode == -1) {
                        // 重新放入缓存并累加查单次数
                        removePayOrderToCache(orderJson);
                        // The old string is removed first, and the re-queued entry is a new string
                        // with the updated count, since entries are matched by their exact JSON
                        // text.
                        KJSONObject orderDataCache = KJSONObject.createJsonObject(orderJson);
                        if (orderDataCache != null) {
                            // Entries without check_count start at 0. Failures with -1 then re-add
                            // them with counts 1, 2 and 3; a failure at count 3 fails the check
                            // below, so the entry is dropped after its fourth failed check.
                            int checkCount = orderDataCache.getInt("check_count", 0);
                            SGDebug.d("check_count >>> " + checkCount);
                            // At or above MAX_CHECK_COUNT the entry has already been removed above
                            // and is not re-added.
                            if (checkCount < MAX_CHECK_COUNT) {
                                checkCount = checkCount + 1;
                                orderDataCache.put("check_count", checkCount);
                                addPayOrderToCache(orderDataCache.toString());
                            }
                        }
                    } else {
                        // Any failure code other than -1 ends re-checking for this order.
                        removePayOrderToCache(orderJson);
                    }
                }
            }
        };
    }

    /**
     * Adds one order JSON and persists the whole set. If the set already holds more than 4
     * entries, it is cleared first; for example, with 5 entries the set ends with only the new
     * one. So the set never exceeds 5 entries through this method.
     */
    private void addPayOrderToCache(String orderJson) {
        if (unCheckPayOrderSet != null) {
            if (unCheckPayOrderSet.size() > 4) {
                unCheckPayOrderSet.clear();
            }

            // A duplicate string is not added again; add returns false, and the set is still
            // written back to the cache.
            boolean add = unCheckPayOrderSet.add(orderJson);
            boolean orderDataSetToCache = SharedPUtils.setOrderDataSetToCache(mActivity, unCheckPayOrderSet);

            SGDebug.i(String.format("addPayOrderToCache %s is %b , %b", orderJson, add, orderDataSetToCache));
        }
    }


    /**
     * Removes an exact JSON match and writes the set back even when nothing was removed, so memory
     * and storage stay in step.
     */
    private void removePayOrderToCache(String orderJson) {
        if (unCheckPayOrderSet != null) {
            boolean remove = unCheckPayOrderSet.remove(orderJson);
            boolean orderDataSetToCache = SharedPUtils.setOrderDataSetToCache(mActivity, unCheckPayOrderSet);

            SGDebug.d(String.format("removePayOrderToCache %s is %b , %b", orderJson, remove, orderDataSetToCache));
        }
    }
}
