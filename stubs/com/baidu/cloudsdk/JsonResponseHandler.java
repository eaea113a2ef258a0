// Replacement for the outside share SDK (not served): receives the JSON answer of an AsyncHttpClient request.
package com.baidu.cloudsdk;

import android.util.Log;

import org.json.JSONObject;

public abstract class JsonResponseHandler {

    /** Called on the main thread with the parsed answer. */
    public abstract void onSuccess(JSONObject response);

    /** Called on the main thread when the request or the parsing failed; content is the body, if any. */
    public void onFailure(Throwable error, String content) {
        Log.e("JsonResponseHandler", "request failed: " + content, error);
    }
}
