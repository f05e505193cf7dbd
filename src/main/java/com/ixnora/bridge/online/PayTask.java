/*
 * Sends form POSTs through Volley to the pay server's sign and verify URLs, which SGConstants
 * builds from the configured server and a game nickname. Both public methods share post, which
 * forwards Volley's success and error callbacks to one IStringHttpListener and supplies the
 * parameter map as the form body. The argument order differs between the two: doRequest takes
 * params before urlNickname, and verifyOrder takes it after.
 */
package com.ixnora.bridge.online;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.soulgame.sgsdkproject.sgtool.net.IStringHttpListener;

import java.util.Map;

/**
 * 向支付服务器提交签名请求与订单校验，回复的文本交给 onResponse，网络错误交给 onErrorResponse。
 */
public class PayTask {

    public static PayTask newInstance() {
        return new PayTask();
    }

    public void verifyOrder(Activity activity, String urlNickname, Map<String, String> params, IStringHttpListener listener) {
        post(activity, SGConstants.getUrlPayVerify(urlNickname), params, listener);
    }

    public void doRequest(Activity activity, Map<String, String> params, String urlNickname, IStringHttpListener listener) {
        post(activity, SGConstants.getUrlPaySign(urlNickname), params, listener);
    }

    private void post(Activity activity, String url, final Map<String, String> params, final IStringHttpListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // With Volley's default delivery, both callbacks run on the main thread.
                listener.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onErrorResponse(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        Volley.newRequestQueue(activity.getApplicationContext()).add(request);
    }
}
