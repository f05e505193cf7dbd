/* Stand-in for the game SDK (login, pay, ads, analytics): the exit answer. */
package com.cynevel.sdk.plugin.user;

import java.util.Map;

public interface IExitListener {
    void onExit(Map<String, String> extra);
}
