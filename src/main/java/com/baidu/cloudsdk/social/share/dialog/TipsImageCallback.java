/*
 * Receives the result of the picture load that ShareDialog starts for an image URI, and updates
 * that dialog's pictureView.
 */
package com.baidu.cloudsdk.social.share.dialog;

import android.graphics.Bitmap;
import android.view.View;

import com.baidu.cloudsdk.common.image.ImageLoadCallback;

/**
 * 显示 ImageView；如果有错误，则将 ImageView 隐藏
 *
 */
class TipsImageCallback implements ImageLoadCallback {

    final ShareDialog shareDialog;

    TipsImageCallback(ShareDialog shareDialog) {
        this.shareDialog = shareDialog;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            shareDialog.pictureView.setImageBitmap(bitmap);
            // Checking the view makes onClick keep this picture in shareContent.
            shareDialog.pictureView.setChecked(true);
        } else {
            shareDialog.pictureView.setVisibility(View.GONE);
        }
    }
}
