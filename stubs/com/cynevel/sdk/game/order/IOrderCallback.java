/* Stand-in for the game SDK (login, pay, ads, analytics): the answer to a pay event. */
package com.cynevel.sdk.game.order;

public interface IOrderCallback {
    void onCallback(boolean isSuccess);
}
