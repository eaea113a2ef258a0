// Replacement for the outside share SDK (not served): told when ImageLoader has a picture.
package com.baidu.cloudsdk.common.image;

import android.graphics.Bitmap;

public interface ImageLoadCallback {

    /** Called on the main thread; bitmap is null when the picture could not be read. */
    void onImageLoaded(Bitmap bitmap);
}
