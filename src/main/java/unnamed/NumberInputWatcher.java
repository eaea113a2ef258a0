/*
 * Colours the dialog's count view red while the watched text reads as a number of 10 or less, and
 * grey otherwise. Only onTextChanged does any work.
 */
package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.baidu.cloudsdk.social.share.dialog.ShareDialog;

/**
 * 字数监视器。字数不超过10时以红色显示。
 */
public class NumberInputWatcher implements TextWatcher {

    final ShareDialog dialog;

    /**
     * 构造一个字数监视器。
     *  @param dialog 监视视图所在的分享界面。
     */
    public NumberInputWatcher(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // -1 is the fallback when the text is not an integer, so empty or non-numeric text also
        // turns the count red. For example, "25" gives grey, while "7" or "" gives red.
        int number = -1;
        try {
            number = Integer.valueOf(s.toString());
        } catch (NumberFormatException e) {
            Log.e(ShareDialog.getTag(), "NumberFormatException");
            e.printStackTrace();
        }

        if (number <= 10) {
            ShareDialog.getCountView(dialog).setTextColor(Color.RED);
        } else {
            ShareDialog.getCountView(dialog).setTextColor(Color.parseColor("#a9a9a9"));
        }
    }
}
