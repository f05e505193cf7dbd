/*
 * Forwards in-game payment, purchase, item-use, sign-in and event records to the Umeng game
 * analytics agent. Construction initialises UMGameAgent with the Unity main activity. The field
 * initialiser turns the install's channel string into a numeric channel index once per instance,
 * and the pay and exchange calls reuse that index. The recording methods drop negative amounts
 * with an error log; otherwise they make one agent call, and all but the exchange record also
 * write an info log. The activity singleton must already exist at construction, since both the
 * field and the constructor read it.
 */
package com.elberex.plugin.sg;

import android.util.Log;

import com.elberex.pets.Unity3DMainActivity;
import com.soulgame.sgsdkproject.sgtool.DeviceUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

/**
 * 友盟计费统计插件
 */
public class UmengStatistics {

    private String TAG = UmengStatistics.class.getSimpleName();

    /**
     * Field initialisers run before the constructor body, so this lookup happens before
     * UMGameAgent.init. A channel string not listed in PayChannels, or a null one, maps to 99.
     */
    private int payChannel = PayChannels.GetEnumIndex(DeviceUtil.getUmengChannel(Unity3DMainActivity.Instance()));

    public UmengStatistics(){
        UMGameAgent.init(Unity3DMainActivity.Instance());

    }


    /**
     * 某支付渠道用户支付行为统计，单位：元
     */
    public void ChargeRecord(double totalPrice, int virtualCoin) {
        // Zero passes this check, so a free charge is still reported; only negative values are
        // dropped.
        if (totalPrice < 0 || virtualCoin < 0) {
            Log.e(TAG, String.format("ChargeRecord 参数不能为负数! totalPrice: %f, virtualCoin: %d", totalPrice, virtualCoin));
            return;
        }

        Log.i(TAG, String.format("ChargeRecord. totalPrice: %f; virtualCoin: %d", totalPrice, virtualCoin));

        // Uses the channel index worked out at construction, not the raw channel string.
        UMGameAgent.pay(totalPrice, virtualCoin, payChannel);
    }

    /**
     * 购买道具支付统计
     *
     * @param totalPrice  消耗的玩家现金，单位：元
     * @param name        道具名称
     * @param count       道具数量
     * @param virtualCoin 消耗的虚拟币数量
     */
    public void PurchaseGoodsRecord(double totalPrice, final String name, int count, int virtualCoin) {
        // A negative value in any one of price, coins or count drops the whole record.
        if (totalPrice < 0 || virtualCoin < 0 || count < 0) {
            Log.e(TAG, String.format("PurchaseGoodsRecord 参数不能为负数! totalPrice: %f, virtualCoin: %d, count: %d", totalPrice, virtualCoin, count));
            return;
        }

        Log.i(TAG, String.format("PurchaseGoodsRecord. totalPrice: %f; name: %s; count: %d; virtualCoin: %d", totalPrice, name, count, virtualCoin));

        UMGameAgent.pay(totalPrice, name, count, virtualCoin, payChannel);
    }

    /**
     * Reports a cash-to-coin exchange tied to an order id. Unlike the other recorders it writes no
     * info log, and the order id is passed on without any check.
     */
    public void PayWithOrderIdRecord(double totalPrice, int virtualCoin, String orderId) {
        if (totalPrice < 0 || virtualCoin < 0) {
            Log.e(TAG, String.format("PayWithOrderIdRecord 参数不能为负数! totalPrice: %f, virtualCoin: %d", totalPrice, virtualCoin));
            return;
        }

        // The currency code is fixed to CNY, matching the yuan unit used by the other pay records.
        UMGameAgent.exchange(totalPrice, "CNY", virtualCoin, payChannel, orderId);
    }

    /**
     * 使用虚拟币，购买道具统计
     *
     * @param name        道具名称
     * @param count       道具数量
     * @param virtualCoin 购买道具消耗的虚拟币数量
     */
    private void Unity_BuyGoodsInVC(String name, int count, int virtualCoin) {
        // Only count and coins are checked here, because no cash amount is involved in a
        // virtual-coin purchase.
        if (count < 0 || virtualCoin < 0) {
            Log.e(TAG, String.format("Unity_BuyGoodsInVC 参数不能为负数! count: %d, virtualCoin: %d", count, virtualCoin));
            return;
        }

        Log.i(TAG, String.format("Unity_BuyGoodsInVC.; name: %s count: %d, virtualCoin: %d", name, count, virtualCoin));

        UMGameAgent.buy(name, count, virtualCoin);
    }

    /**
     * 道具使用统计
     *
     * @param name        道具名称
     * @param count       道具数量
     * @param virtualCoin 道具的虚拟币数量
     */
    private void Unity_UseGoodsRecord(String name, int count, int virtualCoin) {
        if (count < 0 || virtualCoin < 0) {
            Log.e(TAG, String.format("Unity_UseGoodsRecord 参数不能为负数! count: %d, virtualCoin: %d", count, virtualCoin));
            return;
        }

        Log.i(TAG, String.format("Unity_UseGoodsRecord. name: %s; count: %d, virtualCoin: %d", name, count, virtualCoin));

        UMGameAgent.use(name, count, virtualCoin);
    }

    /**
     * 玩家登录
     *
     * @param userId 玩家的登录 ID
     */
    public void SignIn(String userId) {
        // Passes the raw channel string, not the PayChannels index, as the sign-in provider. The
        // log line is written only after the agent call returns.
        UMGameAgent.onProfileSignIn(DeviceUtil.getUmengChannel(Unity3DMainActivity.Instance()), userId);

        Log.i(TAG, "SignIn. id: " + userId);
    }

    public void SignOff() {
        UMGameAgent.onProfileSignOff();

        Log.i(TAG, "SignOff");
    }


    /**
     * Records a plain counting event keyed by id; there is no validation or log, so the id reaches
     * MobclickAgent unchanged.
     */
    private void Unity_CountingEvent(String id) {
        MobclickAgent.onEvent(Unity3DMainActivity.Instance(), id);
    }

    /**
     * 友盟渠道
     */
    private enum PayChannels {
        /**
         * Each constant pairs a reporting index with the channel string matched against the
         * install's channel. The indices run from 21 to 69 in declaration order, and 99 belongs to
         * Unknown.
         */
        _360(21, "qihu360"),
        _4399(22, "4399"),
        _7K7K(23, "qike"),
        aiqiyi(24, "aiqiyi"),
        MM(25, "mm"),
        OPPO(26, "oppo"),
        PPTV(27, "pptv"),
        TAPTAP(28, "taptap"),
        tencent(29, "tencent"),
        uc(30, "uc"),
        wifi万能钥匙(31, "atgwifi"),
        中兴(32, "zhongxing"),
        阿里云(33, "aliyun"),
        安智(34, "anzhi"),
        奥软(35, "aoruan"),
        百度(36, "baidu"),
        步步高(37, "vivo"),
        长沙聚丰(38, "jufeng"),
        虫虫游戏(39, "cc"),
        当乐(40, "dangle"),
        电信(41, "egame"),
        电信爱动漫(42, "anime"),
        朵唯(43, "doov"),
        海信(44, "haixin"),
        华为(45, "huawei"),
        基地(46, "jidi"),
        金立(47, "jinli"),
        酷狗(48, "kugou"),
        酷派(49, "kupai"),
        乐视(50, "leshi"),
        力天保利(51, "litian"),
        联通(52, "woshop"),
        联想(53, "lenovo"),
        灵游科技(54, "soulgame"),
        美图秀秀(55, "meitu"),
        魅族(56, "meizu"),
        拇指玩(57, "muzhi"),
        柠檬助手(58, "ningmeng"),
        努比亚(59, "nubiya"),
        燃兔(60, "rantu"),
        三星(61, "sanxing"),
        豌豆荚(62, "wdj"),
        小米(63, "xiaomi"),
        应用汇(64, "yingyonghui"),
        优酷(65, "youku"),
        掌星(66, "zhangxing"),
        掌越(67, "zhangyue"),
        掌众(68, "zhangzhong"),
        卓易市场(69, "zhuoyi"),
        Unknown(99, "unknown");

        private String name;
        private int index;

        PayChannels(int index, String value) {
            this.index = index;
            this.name = value;
        }

        /**
         * Linear scan that compares the stored string, not the constant name. For example,
         * "unknown" and any unmatched input both give 99. A null argument matches nothing because
         * equals(null) is false. If two constants shared a string, the first one declared would
         * win.
         */
        public static int GetEnumIndex(String enumName) {

            for (PayChannels c : PayChannels.values()) {
                if (c.name.equals(enumName)) {
                    return c.index;
                }
            }

            return Unknown.index;
        }
    }


}
