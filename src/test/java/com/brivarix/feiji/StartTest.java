/*
 * Each test launches the game fresh and waits for screen 2, the menu, before acting. The network
 * test is the exception: it removes the active network before the start, so the launch check finds
 * none. Dialogs are found with ShadowAlertDialog.getLatestAlertDialog, and started activities with
 * the shadow activity's getNextStartedActivity, which removes each intent it returns from its
 * queue.
 */
package com.brivarix.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start from MainActivity (title, main menu, menu music), the exit confirmation, the network
 * error message, the more-games link and the menu's hardware keys.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	GameDriver	game;

	@After
	public void stop()
	{
		game.stop();
	}

	@Test
	public void titleGivesWayToMenuWithMusic()
	{
		game = GameDriver.start();
		game.waitForScreen(2);
		// previousScreen 0 shows the menu was reached from screen 0, the title.
		assertEquals("the title came first", 0, GameView.previousScreen);
		assertTrue("menu music", GameView.soundPlayer.isMusicPlaying());
	}

	@Test
	public void backKeyOnMenuAsksToExitAndConfirmingEndsTheActivity()
	{
		game = GameDriver.start();
		game.waitForScreen(2);
		game.key(KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// One frame lets the game handle the dismissal before the dialog and activity are checked.
		game.frames(1);
		assertTrue("back goes on playing", !dialog.isShowing() && !game.activity.isFinishing());
		game.key(KeyEvent.KEYCODE_BACK);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The activity may finish only after the confirm is handled, so the test waits for it.
		game.waitFor("the activity to end", () -> game.activity.isFinishing());
	}

	@Test
	public void noNetworkAtStartShowsTheNetworkError()
	{
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		game = GameDriver.start();
		game.waitFor("the network error", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TextView message = dialog.findViewById(android.R.id.message);
		// The message is matched on a fixed substring rather than in full.
		assertTrue(message.getText().toString().contains("\u7f51\u7edc"));
	}

	@Test
	public void moreGamesLinkAndMenuKeys()
	{
		game = GameDriver.start();
		game.waitForScreen(2);
		game.tap(60, 25);
		Intent link = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals(game.activity.getString(R.string.more_games_url), link.getDataString());
		// The intent was taken off the queue by the call above, so null here means the tap started
		// exactly one activity.
		assertNull("one tap opens it once", shadowOf(game.activity).getNextStartedActivity());

		// From item 0, up wraps to 3, the last of four items, and down from 3 wraps back to 0.
		GameView.menuSelection = 0;
		game.view.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals("up wraps to the last item", 3, GameView.menuSelection);
		game.view.onKeyUp(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals(0, GameView.menuSelection);
	}
}
