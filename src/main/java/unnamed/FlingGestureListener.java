/*
 * Hides the soft keyboard of the share dialog's text field when the user flings downwards.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.cloudsdk.social.share.dialog.ShareDialog;

/**
 * 滑动手势监听器。用于检测用户的滑动手势。
 */
public class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

    final ShareDialog dialog;

    /**
     * 构造一个滑动手势监听器。
     *  @param dialog 其所依附的分享界面。
     */
    public FlingGestureListener(ShareDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Only a downward move of more than 100 px with a vertical speed above 200 counts; for
        // example, a 150 px drag at 300 px/s hides the keyboard. The method returns true for every
        // gesture, so the fling is always reported as handled.
        if (e2.getY() - e1.getY() > 100 && Math.abs(velocityY) > 200) {
            ShareDialog.getInputMethodManager(dialog).hideSoftInputFromWindow(
                    ShareDialog.getContentEditText(dialog).getApplicationWindowToken(), 0);
        }

        return true;
    }
}
