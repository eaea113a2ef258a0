// Replacement for the outside share SDK (not served): sign-in stand-in; the app is registered under its package name.
package com.baidu.cloudsdk.social.oauth;

import android.content.Context;

import com.baidu.cloudsdk.social.core.ShareItem;
import com.baidu.cloudsdk.social.share.ShareManager;

public class AuthManager {

    private final Context context;

    private AuthManager(Context context) {
        this.context = context;
    }

    public static AuthManager getInstance(Context context) {
        return new AuthManager(context);
    }

    /** The app's id with the network: this stand-in registers every app under its package name. */
    public String getClientId(ShareItem type) {
        return context.getPackageName();
    }

    /** A text of the SDK's table, e.g. a network's display name keyed by ShareItem.toString(). */
    public String getString(String key) {
        return ShareManager.getInstance(context).getString(key);
    }

    public String getImage(String key) {
        return ShareManager.getInstance(context).getImage(key);
    }
}
