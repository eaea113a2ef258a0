/*
 * Keeps its own checked flag and shows it through image alpha: full 255 when checked, 100 of 255
 * when not. A click toggles the flag before the normal click handling runs, so any click listener
 * already sees the new state.
 */
package unnamed;

import android.content.Context;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * 可勾选的分享图片。点击切换勾选；未勾选的图片显示为半透明，分享时不带图片。
 */
public class ShareImageView extends ImageView implements Checkable {

    private boolean checked;

    public ShareImageView(Context context) {
        super(context);
        // Starting unchecked also applies the faded alpha, so a fresh view is never drawn at full
        // opacity by default.
        setChecked(false);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageAlpha(checked ? 255 : 100);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }
}
