/*
 * Stand-in for Umeng's game statistics (not in the served analytics package): each record is
 * handed on to the served MobclickAgent as an event with its values.
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class UMGameAgent extends MobclickAgent {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static void pay(double money, int coin, int source) {
        onEvent(sContext, "pay", record("money", money, "coin", coin, "source", source));
    }

    public static void pay(double money, String item, int number, double price, int source) {
        onEvent(sContext, "pay", record("money", money, "item", item, "number", number, "price", price, "source", source));
    }

    public static void exchange(double money, String currency, double coin, int channel, String orderId) {
        onEvent(sContext, "exchange", record("money", money, "currency", currency, "coin", coin, "channel", channel, "orderId", orderId));
    }

    public static void buy(String item, int number, double price) {
        onEvent(sContext, "buy", record("item", item, "number", number, "price", price));
    }

    public static void use(String item, int number, double price) {
        onEvent(sContext, "use", record("item", item, "number", number, "price", price));
    }

    private static Map<String, String> record(Object... keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], String.valueOf(keysAndValues[i + 1]));
        }
        return map;
    }
}
