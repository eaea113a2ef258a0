/*
 * Ends the app from a dialog button by finishing the main activity and then terminating the whole
 * process.
 */
package com.brivarix.feiji;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ExitClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The static MainActivity.instance is finished, not the activity field; System.exit(0)
        // then stops the process.
        MainActivity.instance.finish();
        System.exit(0);
    }
}
