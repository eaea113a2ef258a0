/*
 * Turns numeric message codes into game commands on the thread whose Looper this handler was
 * created on.
 */
package com.brivarix.feiji;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes 100 to 103 map in reverse to the fourth to first GameView keys, 105 reports a
        // network error, and 104 or any other code does nothing.
        if (msg.what == 100) {
            MainActivity.instance.onCommand(GameView.keyFourth);
        } else if (msg.what == 101) {
            MainActivity.instance.onCommand(GameView.keyThird);
        } else if (msg.what == 102) {
            MainActivity.instance.onCommand(GameView.keySecond);
        } else if (msg.what == 103) {
            MainActivity.instance.onCommand(GameView.keyFirst);
        } else if (msg.what == 104) {
            // nothing to do for 104
        } else if (msg.what == 105) {
            MainActivity.showNetworkError();
        }
    }
}
