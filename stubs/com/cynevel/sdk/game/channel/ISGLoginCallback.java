/* Stand-in for the game SDK (login, pay, ads, analytics): the answer of the SDK server's account bind. */
package com.cynevel.sdk.game.channel;

public interface ISGLoginCallback {
    void onCallback(boolean pSuccess, VoSGLoginData pData, String failMsg);
}
