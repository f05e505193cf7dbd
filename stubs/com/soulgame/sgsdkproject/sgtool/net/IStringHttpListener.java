/* Stand-in for the game SDK (login, pay, ads, analytics): a text reply of an HTTP request. */
package com.soulgame.sgsdkproject.sgtool.net;

import com.android.volley.VolleyError;

public interface IStringHttpListener {
    void onResponse(String response);

    void onErrorResponse(VolleyError error);
}
