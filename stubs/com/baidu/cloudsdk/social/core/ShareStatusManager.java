// Replacement for the outside share SDK (not served): the saved status of each network.
package com.baidu.cloudsdk.social.core;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareStatusManager {

    private static final String PREFS = "cloudsdk_share_status";

    private final SharedPreferences prefs;

    private ShareStatusManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ShareStatusManager getInstance(Context context) {
        return new ShareStatusManager(context);
    }

    /** The status saved for the network (true = enabled), or null when none was saved. */
    public ShareStatus getStatus(String type) {
        return prefs.contains(type) ? new ShareStatus(prefs.getBoolean(type, true)) : null;
    }
}
