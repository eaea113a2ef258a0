// Replacement for the outside share SDK (not served): view helpers (sizes, the SDK's images as drawables).
package com.baidu.cloudsdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class ShareViewUtils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Makes the drawable for one of the SDK's images as ShareManager.getImage names them: each
     * placeholder image is a plain colour ("#rrggbb" or "#aarrggbb"). No image gives null.
     */
    public static Drawable getDrawable(Context context, String image) {
        return image == null ? null : new ColorDrawable(Color.parseColor(image));
    }
}
