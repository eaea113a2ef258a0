/*
 * Closes a dialog by cancelling it when the button bound to this listener is pressed.
 */
package com.brivarix.feiji;

import android.content.DialogInterface;

class CancelClickListener2 implements DialogInterface.OnClickListener {
    CancelClickListener2() {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
