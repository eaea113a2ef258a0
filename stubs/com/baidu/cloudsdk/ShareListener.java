// Replacement for the outside share SDK (not served): the listener told how a share ended.
package com.baidu.cloudsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ShareListener {

    void onComplete();

    void onCancel();

    void onError(ErrorInfo error);

    /** A post to one network went through; the answer names the network. */
    void onComplete(JSONObject response);

    /** A post to several networks went through; one answer per network. */
    void onComplete(JSONArray response);
}
