/*
 * Passes every touch on the input to the dialog's gesture detector first.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.cloudsdk.social.share.dialog.ShareDialog;

/**
 * 把输入框的触摸交给手势检测器（向下滑动收起软键盘），输入框照常处理触摸。
 */
public class TextTouchListener implements View.OnTouchListener {

    final ShareDialog dialog;

    public TextTouchListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ShareDialog.getGestureDetector(dialog).onTouchEvent(event);
        // Returning false leaves the event unconsumed, so the text field still places the cursor
        // and scrolls as usual.
        return false;
    }
}
