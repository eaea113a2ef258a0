// Replacement for the outside share SDK (not served): the entry point that holds the ShareCallback and shows the share panel.
package com.baidu.cloudsdk.social.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.baidu.cloudsdk.ShareListener;
import com.baidu.cloudsdk.social.share.dialog.ShareDialogManager;

public class SocialShare {

    private static SocialShare instance;

    private final String appId;
    private final ShareCallback callback;

    private SocialShare(Context context, String appId) {
        this.appId = appId;
        callback = new ShareCallback(context);
    }

    /** One instance, made anew when the context or the app id changes. */
    public static synchronized SocialShare getInstance(Context context, String appId) {
        if (instance == null || instance.callback.getContext() != context
                || !TextUtils.equals(instance.appId, appId)) {
            instance = new SocialShare(context, appId);
        }
        return instance;
    }

    /** Shows the share panel over parent; a chosen network opens the editor, which posts through the callback. */
    public void show(View parent, ShareContent content, ShareStyle style, ShareListener listener) {
        ShareDialogManager.getInstance(callback).show(parent, content, style, listener);
    }
}
