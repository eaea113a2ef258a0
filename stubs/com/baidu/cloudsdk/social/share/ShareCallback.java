// Replacement for the outside share SDK (not served): posting stand-in; nothing reaches a network, a text-less post is refused as a network refuses it.
package com.baidu.cloudsdk.social.share;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.cloudsdk.ErrorInfo;
import com.baidu.cloudsdk.ShareListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;

public class ShareCallback {

    private final Context context;
    private final Handler handler;

    ShareCallback(Context context) {
        this.context = context;
        handler = new Handler(context.getMainLooper());
    }

    public Context getContext() {
        return context;
    }

    /** Posts to one network; the listener hears the answer on the main thread. */
    public void share(ShareContent content, String mediaType, ShareListener listener) {
        batchShare(content, new String[]{mediaType}, listener);
    }

    /**
     * Posts to each network; the listener hears one answer on the main thread: onComplete with an
     * array of answers (a single answer for one network), or onError when the text is empty.
     */
    public void batchShare(ShareContent content, final String[] mediaTypes, final ShareListener listener) {
        final boolean refused = TextUtils.isEmpty(content.getContent() == null ? null : content.getContent().trim());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (refused) {
                    listener.onError(new ErrorInfo("the text to share is empty"));
                    return;
                }
                JSONArray answers = new JSONArray();
                for (String mediaType : mediaTypes) {
                    answers.put(new JSONObject(Collections.singletonMap("mediatype", mediaType)));
                }
                if (mediaTypes.length == 1) {
                    listener.onComplete(answers.optJSONObject(0));
                } else {
                    listener.onComplete(answers);
                }
            }
        });
    }
}
