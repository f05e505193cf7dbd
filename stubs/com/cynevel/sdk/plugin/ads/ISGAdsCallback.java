/* Stand-in for the game SDK (login, pay, ads, analytics): an ad's callback. */
package com.cynevel.sdk.plugin.ads;

import android.os.Bundle;

public interface ISGAdsCallback {
    void onCallback(int callbackType, Bundle bundle);
}
