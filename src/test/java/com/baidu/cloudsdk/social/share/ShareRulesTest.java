/*
 * Robolectric checks of the share editor dialog and the share panel manager, hosted in a real
 * activity. One listener appends every outcome to a shared StringBuilder, so each check asserts on
 * the joined text of what it heard. Helpers open an editor for a platform and click list rows by
 * platform. The checks cover the remaining count and its colour, sharing at zero left, which
 * callback a panel uses, replacing a panel, and rejecting null arguments.
 */
package com.baidu.cloudsdk.social.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cloudsdk.ErrorInfo;
import com.baidu.cloudsdk.ShareListener;
import com.baidu.cloudsdk.social.core.ShareItem;
import com.baidu.cloudsdk.social.share.dialog.ShareDialog;
import com.baidu.cloudsdk.social.share.dialog.ShareDialogManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ShareTypeItem;

/** The editor's character-count rules and the share panel's argument checks. */
@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

    private Activity activity;
    private ShareCallback callback;
    /**
     * Collects, in call order, "done", "error", the mediatype field of an object response, or the
     * length of an array response; an empty string means nothing was reported.
     */
    private final StringBuilder heard = new StringBuilder();
    private final ShareListener listener = new ShareListener() {
        public void onComplete() { heard.append("done"); }
        public void onCancel() { }
        public void onError(ErrorInfo error) { heard.append("error"); }
        public void onComplete(JSONObject response) { heard.append(response.optString("mediatype")); }
        public void onComplete(JSONArray response) { heard.append(response.length()); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        callback = new ShareCallback(activity);
    }

    private ShareDialog editor(String platform, String text) {
        ShareContent content = new ShareContent();
        content.setContent(text);
        ShareDialog dialog = new ShareDialog(activity, content, platform, callback, listener);
        dialog.show();
        // Idling the main looper lets work the dialog posts while showing run before any assertion
        // reads the count or toast.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Finds the list by view id 6 and clicks every row whose platform matches. performClick
     * reaches the adapter only if getView has already set it as the row's click listener.
     */
    private static void tap(ShareDialog dialog, ShareItem platform) {
        ListView list = (ListView) dialog.findViewById(6);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ShareTypeItem item = (ShareTypeItem) list.getAdapter().getItem(i);
            if (item.shareItem == platform) {
                item.performClick();
            }
        }
    }

    @Test
    public void limitFollowsTheTickedPlatforms() {
        // With "abc" and QZone's limit of 80, the count reads 80 - 3 = 77.
        ShareDialog dialog = editor("qzone", "abc");
        TextView count = ShareDialog.getCountView(dialog);
        // QZone's 80 applies from the start, with its tip
        assertEquals("77", count.getText().toString());
        assertNotNull(ShadowToast.getLatestToast().getView());
        // Nothing ticked keeps the last limit; a 140 platform alone lifts it
        tap(dialog, ShareItem.QZONE);
        assertEquals("77", count.getText().toString());
        // With only Sina Weibo ticked, the limit becomes 140, so the count reads 140 - 3 = 137.
        tap(dialog, ShareItem.SINAWEIBO);
        assertEquals("137", count.getText().toString());
    }

    @Test
    public void countIsRedFromTenLeftAndZeroLeftStillShares() {
        ShareDialog dialog = editor("sinaweibo", "");
        EditText text = ShareDialog.getContentEditText(dialog);
        TextView count = ShareDialog.getCountView(dialog);
        // new char[129] is filled with '\0' and then replaced with 'a', giving 129 characters: 140
        // - 129 = 11 left, still grey.
        text.setText(new String(new char[129]).replace('\0', 'a'));
        assertEquals("11", count.getText().toString());
        assertEquals(Color.parseColor("#a9a9a9"), count.getCurrentTextColor());
        // At 130 characters, 10 are left and the count turns red, so red starts at ten remaining
        // inclusive.
        text.append("a");
        assertEquals(Color.RED, count.getCurrentTextColor());
        text.append("aaaaaaaaaa");
        assertEquals("0", count.getText().toString());
        // With 140 characters and 0 left, the view with id 4 still sends: the dialog closes, and
        // after idling the listener reports the mediatype "sinaweibo".
        dialog.findViewById(4).performClick();
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sinaweibo", heard.toString());
    }

    @Test
    public void panelSharesThroughTheLatestCallbackAndClosesTheWindowItReplaces() {
        View parent = activity.findViewById(android.R.id.content);
        ShareContent content = new ShareContent();
        content.setContent("abc");
        ShareDialogManager.getInstance(callback).show(parent, content, ShareStyle.DEFAULT, listener);
        // The first panel's window is taken from the application shadow right after showing,
        // before a second show can replace the latest one.
        PopupWindow first = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // A second caller in the same activity and style gets its own callback's share
        ShareCallback second = new ShareCallback(activity) {
            @Override
            public void share(ShareContent shared, String mediaType, ShareListener heardBy) {
                heard.append("second:");
                super.share(shared, mediaType, heardBy);
            }
        };
        ShareDialogManager.getInstance(second).show(parent, content, ShareStyle.DEFAULT, listener);
        // The button is clicked on the first window, but the result "second:sinaweibo" shows that
        // the share went through the callback given to the later getInstance call.
        first.getContentView().findViewWithTag("sinaweibo").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("second:sinaweibo", heard.toString());
        // Another style while the panel shows replaces it, and the old panel closes
        ShareDialogManager.getInstance(callback).show(parent, content, ShareStyle.DEFAULT, listener);
        assertTrue(first.isShowing());
        ShareDialogManager.getInstance(callback).show(parent, content, ShareStyle.IOSLIKE, listener);
        assertFalse(first.isShowing());
        PopupWindow replacement = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Cancel on the replacement closes the last open panel.
        replacement.getContentView().findViewWithTag("cancel").performClick();
    }

    @Test
    public void panelRejectsMissingArguments() {
        expectRejected("share", () -> ShareDialogManager.getInstance(null));
        ShareDialogManager manager = ShareDialogManager.getInstance(callback);
        View parent = new View(activity);
        ShareContent content = new ShareContent();
        expectRejected("parent", () -> manager.show(null, content, ShareStyle.DEFAULT, listener));
        expectRejected("content", () -> manager.show(parent, null, ShareStyle.DEFAULT, listener));
        expectRejected("style", () -> manager.show(parent, content, null, listener));
    }

    /**
     * Passes only on an IllegalArgumentException whose message starts with the argument name and a
     * space. fail throws an AssertionError, which this catch does not take, and any other
     * exception also ends the check.
     */
    private static void expectRejected(String argument, Runnable call) {
        try {
            call.run();
            fail(argument + " was accepted as null");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(argument + " "));
        }
    }
}
