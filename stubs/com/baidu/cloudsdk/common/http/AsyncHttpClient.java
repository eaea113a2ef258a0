// Replacement for the outside share SDK (not served): posts form parameters on a worker thread, answers on the main thread.
package com.baidu.cloudsdk.common.http;

import android.content.Context;
import android.os.Handler;

import com.baidu.cloudsdk.JsonResponseHandler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpClient {

    private static final int TIMEOUT_MS = 10000;

    /**
     * Posts params to url and parses the answer as a JSON object. The handler hears onSuccess, or
     * onFailure for a network error, a status other than 200 or a body that is not JSON.
     */
    public void post(Context context, final String url, final RequestParams params,
                     final JsonResponseHandler handler) {
        final Handler main = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = connection.getOutputStream();
                    out.write(params.toString().getBytes("UTF-8"));
                    out.close();
                    int status = connection.getResponseCode();
                    body = read(status == 200 ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                    if (status != 200) {
                        throw new IOException("HTTP " + status);
                    }
                    final JSONObject response = new JSONObject(body);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    final String content = body;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onFailure(e, content);
                        }
                    });
                }
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
