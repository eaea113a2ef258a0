// Replacement for the outside share SDK (not served): loads a picture from a Uri on a worker thread.
package com.baidu.cloudsdk.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.InputStream;

public class ImageLoader {

    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Decodes the picture behind uri away from the main thread and hands it to the callback there. */
    public void loadImage(final Context context, final Uri uri, final ImageLoadCallback callback) {
        final Handler main = new Handler(context.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = context.getContentResolver().openInputStream(uri);
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    Log.e("ImageLoader", "cannot read " + uri, e);
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(result);
                    }
                });
            }
        }).start();
    }
}
