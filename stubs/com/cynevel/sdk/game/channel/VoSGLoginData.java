/* Stand-in for the game SDK (login, pay, ads, analytics): the SDK user that the server bound the channel account to. */
package com.cynevel.sdk.game.channel;

public class VoSGLoginData {
    public String mid;
    public String token;
    public String chead;
}
