/* Stand-in for Huawei Games PlayersClient: the current player from the signed-in account, events and player info. */
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.util.Log;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

import java.util.UUID;

public class PlayersClient {
    private static final String TAG = "HMS-Games";
    private final Activity activity;
    private final AuthHuaweiId auth;

    PlayersClient(Activity activity, AuthHuaweiId auth) {
        this.activity = activity;
        this.auth = auth;
    }

    public Task<Player> getCurrentPlayer() {
        AuthHuaweiId account = auth != null ? auth : HuaweiIdAuthManager.getAuthResult(activity);
        if (account == null) {
            // 2002: no signed-in account
            return Task.forFailure(new ApiException(new Status(2002, null)));
        }
        // The player id is the account's open id; a new player is level 1.
        return Task.forResult(new Player(account.getOpenId(), account.getDisplayName(), 1));
    }

    public Task<String> submitPlayerEvent(String playerId, String eventId, String type) {
        String transactionId = UUID.randomUUID().toString();
        Log.i(TAG, "player event " + type + " of " + playerId + " (" + eventId + "): " + transactionId);
        return Task.forResult("{\"transactionId\":\"" + transactionId + "\"}");
    }

    /**
     * Only logs and succeeds, whereas the real client uploads the info to Huawei's service.
     */
    public Task<Void> savePlayerInfo(AppPlayerInfo info) {
        Log.i(TAG, "player info saved: " + info.playerId + " area=" + info.area + " rank=" + info.rank + " role=" + info.role);
        return Task.forResult(null);
    }
}
