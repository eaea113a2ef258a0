/*
 * On every edit, writes the dialog's remaining-character count into its count view; the before and
 * after callbacks stay empty because only the new text is needed.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.baidu.cloudsdk.social.share.dialog.ShareDialog;

/**
 * 分享内容监视器：内容改变时更新剩余字数。
 */
public class TextChangeWatcher implements TextWatcher {

    final ShareDialog dialog;

    public TextChangeWatcher(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The count is taken from the whole new text s, not from the changed span, so pasting or
        // deleting many characters at once still gives the right figure.
        ShareDialog.getCountView(dialog).setText(String.valueOf(ShareDialog.getRemainingCount(dialog, s)));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
