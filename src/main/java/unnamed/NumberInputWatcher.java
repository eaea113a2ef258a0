package unnamed;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

/**
 * 字数监视器。字数不超过10时以红色显示。
 */
public class NumberInputWatcher implements TextWatcher {

    final com.baidu.cloudsdk.social.share.a.a dialog;

    /**
     * 构造一个字数监视器。
     *  @param dialog 监视视图所在的分享界面。
     */
    public NumberInputWatcher(com.baidu.cloudsdk.social.share.a.a dialog) {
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
        int number = -1;
        try {
            number = Integer.valueOf(s.toString());
        } catch (NumberFormatException e) {
            Log.e(com.baidu.cloudsdk.social.share.a.a.c(), "NumberFormatException");
            e.printStackTrace();
        }

        if (number <= 10) {
            com.baidu.cloudsdk.social.share.a.a.a(dialog).setTextColor(Color.RED);
        } else {
            com.baidu.cloudsdk.social.share.a.a.a(dialog).setTextColor(Color.parseColor("#a9a9a9"));
        }
    }
}
