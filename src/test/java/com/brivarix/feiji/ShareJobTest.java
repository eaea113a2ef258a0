/*
 * Follows the share flow through GameDriver, with a local AddressServer for the location lookup
 * and mounted external storage for the screenshot. The more-games screen's share button writes the
 * screenshot and opens the default panel; the test then opens the iOS-like panel itself with the
 * activity's ShareHelper content and a ToastShareListener, so the same messages come back.
 * openEditor picks a platform by its view tag and returns the editor dialog, and row finds a
 * platform's ShareTypeItem in the editor's list. The editor's controls are reached by numeric id:
 * 4 posts, 6 is the platform list, 9 the picture and 102 the address text.
 */
package com.brivarix.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.cloudsdk.social.core.ShareItem;
import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.ShareStyle;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.cloudsdk.social.share.dialog.ShareDialog;
import com.baidu.loc.AddressServer;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ShareImageView;
import unnamed.ShareTypeItem;

/**
 * The share job as a player meets it: the more-games screen's share button, the panel in both
 * styles, the editor, the post and its message, and the location chip.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest
{
	/**
	 * The default share text; the count checks use its length, so they expect 140 minus it with
	 * one platform and 80 minus it with two.
	 */
	private static final String TEXT = "嘿嘿~！大家回来挑战我~！赢不了我的要请吃饭~！！";

	private GameDriver	driver;

	@After
	public void stop()
	{
		// driver is null when a test fails before starting the game.
		if (driver != null)
			driver.stop();
	}

	@Test
	public void sharesFromTheMoreGamesScreen() throws Exception
	{
		// Started before the game so the location lookup later in the test has a server to answer
		// it.
		AddressServer.start();
		// Storage is mounted before the start so the screenshot file can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		driver = GameDriver.start();
		driver.waitForScreen(2);
		driver.waitFor("the menu", () -> GameView.menuAnimStep == -1);
		driver.tap(368, 730);
		driver.waitForScreen(14);
		driver.tap(385, 760);
		// A non-empty file shows the screenshot was written when the share button was tapped.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "planegame/fengxiang.jpg").length() > 0);

		PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(panel.isShowing());
		assertEquals("DefaultStyleView", panel.getContentView().getClass().getSimpleName());
		// The view tagged cancel closes the panel without a post.
		panel.getContentView().findViewWithTag("cancel").performClick();
		assertFalse(panel.isShowing());

		// The iOS-like panel; a platform opens the editor with it ticked
		ShareHelper helper = driver.activity.shareHelper;
		SocialShare.getInstance(driver.activity, driver.activity.getPackageName())
				.show(driver.view, helper.content, ShareStyle.IOSLIKE, new ToastShareListener(helper));
		panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("IosStyleView", panel.getContentView().getClass().getSimpleName());
		ShareDialog dialog = openEditor(panel, "sinaweibo");
		EditText text = ShareDialog.getContentEditText(dialog);
		TextView count = ShareDialog.getCountView(dialog);
		assertEquals(TEXT, text.getText().toString());
		// The count shows what is left of the 140-character limit.
		assertEquals(String.valueOf(140 - TEXT.length()), count.getText().toString());
		// Only the platform picked on the panel starts ticked.
		assertTrue(row(dialog, ShareItem.SINAWEIBO).selected);
		assertFalse(row(dialog, ShareItem.QZONE).selected);

		// Typing updates the count, red at 10 left; over the limit and nothing ticked are refused
		text.setText(repeat(130));
		// 130 characters leave 10, which is where the count turns red.
		assertEquals("10", count.getText().toString());
		assertEquals(Color.RED, count.getCurrentTextColor());
		// Eleven more make 141, one over the limit, shown as -1; posting then gives the over-limit
		// toast.
		text.append("1234567890x");
		assertEquals("-1", count.getText().toString());
		dialog.findViewById(4).performClick();
		assertEquals("分享内容超出字数限制", ShadowToast.getTextOfLatestToast());
		text.setText(TEXT);
		// Unticking the only platform leaves none, so the post is refused and the editor stays
		// open.
		row(dialog, ShareItem.SINAWEIBO).performClick();
		dialog.findViewById(4).performClick();
		assertEquals("请选择要分享到的平台", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// Two platforms take the smaller limit; the picture can be left out; the post succeeds
		row(dialog, ShareItem.SINAWEIBO).performClick();
		// With both ticked the smaller limit, 80, applies.
		row(dialog, ShareItem.QZONE).performClick();
		assertEquals(String.valueOf(80 - TEXT.length()), count.getText().toString());
		ShareImageView picture = (ShareImageView) dialog.findViewById(9);
		// The picture is ticked only once the screenshot has loaded, so the test waits before
		// unticking it.
		driver.waitFor("the screenshot in the editor", picture::isChecked);
		picture.performClick();
		assertFalse(picture.isChecked());
		dialog.findViewById(4).performClick();
		assertFalse(dialog.isShowing());
		// Unticking the picture drops the image from the shared content, so getImageUri is null
		// after the post.
		assertNull(helper.content.getImageUri());
		driver.waitFor("the success message", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		// A post the network refuses (no text) gives the failure message
		helper.share();
		dialog = openEditor(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "qzone");
		ShareDialog.getContentEditText(dialog).setText("");
		dialog.findViewById(4).performClick();
		// The refusal comes back later from the network, so the toast is awaited.
		driver.waitFor("the failure message", () -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

		// With location on, the chip shows the looked-up city and street and toggles on a tap
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The permission and a fresh GPS fix are in place before share, so the editor finds a
		// current location.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.41);
		here.setLatitude(39.90);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) driver.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		helper.content.setLocationEnabled(true);
		helper.share();
		dialog = openEditor(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), "renren");
		// The chip is the address text's parent; each tap switches between the address and the
		// insert-location label.
		View chip = (View) dialog.findViewById(102).getParent();
		TextView address = (TextView) dialog.findViewById(102);
		driver.waitFor("the address", () -> "北京市东大街10号".equals(address.getText().toString()));
		chip.performClick();
		assertEquals("插入位置", address.getText().toString());
		chip.performClick();
		assertEquals("北京市东大街10号", address.getText().toString());
	}

	private ShareDialog openEditor(PopupWindow panel, String platform)
	{
		assertTrue(panel.isShowing());
		panel.getContentView().findViewWithTag(platform).performClick();
		assertFalse(panel.isShowing());
		// Idling the main looper runs the queued work that shows the editor, so getLatestDialog
		// returns it.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return (ShareDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Searches the adapter, not the visible rows, so a row out of view is still found; a platform
	 * not listed fails the test.
	 */
	private static ShareTypeItem row(ShareDialog dialog, ShareItem platform)
	{
		ListView list = (ListView) dialog.findViewById(6);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			ShareTypeItem item = (ShareTypeItem) list.getAdapter().getItem(i);
			if (item.shareItem == platform)
				return item;
		}
		throw new AssertionError(platform + " is not listed");
	}

	private static String repeat(int length)
	{
		// A new char array is filled with '\0', so replacing it gives length copies of one
		// character.
		return new String(new char[length]).replace('\0', '字');
	}
}
