package com.baidu.cloudsdk.social.share.dialog;

import android.view.Gravity;
import android.view.View;

import com.baidu.cloudsdk.ShareListener;
import com.baidu.cloudsdk.common.util.ShareArgChecker;
import com.baidu.cloudsdk.social.share.ShareCallback;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.ShareStyle;

import unnamed.ShareDialogWindow;

public class ShareDialogManager {

    private static ShareDialogManager instance;

    private ShareCallback shareCallback;

    private ShareDialogWindow shareWindow;

    /**
     * There is one shared instance, and every call replaces its stored callback. A null callback
     * is rejected by ShareArgChecker.
     */
    public static ShareDialogManager getInstance(ShareCallback shareCallback) {
        if (instance == null) {
            instance = new ShareDialogManager(shareCallback);
        } else {
            instance.setCallback(shareCallback);
        }
        return instance;
    }

    private ShareDialogManager(ShareCallback shareCallback) {
        setCallback(shareCallback);
    }

    private void setCallback(ShareCallback shareCallback) {
        ShareArgChecker.checkNotNull(shareCallback, "share");
        this.shareCallback = shareCallback;
    }

    public void show(View parent, ShareContent content, ShareStyle style, ShareListener listener) {
        ShareArgChecker.checkNotNull(parent, "parent");
        ShareArgChecker.checkNotNull(content, "content");
        ShareArgChecker.checkNotNull(style, "style");
        // The window is rebuilt when there is none, when the callback now reports a different
        // context, or when the style changed; the window it replaces is closed. Otherwise it is
        // reused.
        if (shareWindow == null
                || shareWindow.getContext() != shareCallback.getContext()
                || shareWindow.getStyle() != style) {
            if (shareWindow != null) {
                shareWindow.dismiss();
            }
            shareWindow = new ShareDialogWindow(shareCallback.getContext());
            shareWindow.setStyle(style);
        }
        shareWindow.setShareCallback(shareCallback).setContent(content).setListener(listener);
        // Calling this while the window is already showing only updates its callback, content and
        // listener.
        if (!shareWindow.isShowing()) {
            shareWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }
}
