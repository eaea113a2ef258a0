// Replacement for the outside share SDK (not served): hands an answer on to a handler, logging failures with the URL asked.
package com.baidu.cloudsdk;

import android.util.Log;

import org.json.JSONObject;

public class ResponseWrapper extends JsonResponseHandler {

    private final String url;
    private final JsonResponseHandler handler;

    public ResponseWrapper(String url, JsonResponseHandler handler) {
        this.url = url;
        this.handler = handler;
    }

    @Override
    public void onSuccess(JSONObject response) {
        handler.onSuccess(response);
    }

    @Override
    public void onFailure(Throwable error, String content) {
        Log.e("ResponseWrapper", url + " failed: " + content, error);
        handler.onFailure(error, content);
    }
}
