/*
 * Plays one level to its end and checks the result screen's upload against a StatServer started on
 * the port of ServerConfig.GET_JSON_URL, so the game's requests reach it. The server keeps each
 * request it gets in reports as path and body text, and the test searches all of them joined. The
 * client serial the server answers with is stored through DeviceInfo, so getClientSn stops
 * returning "0". A second upload with no network must show the failure toast instead.
 */
package com.brivarix.feiji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.brivarix.feiji.data.DeviceInfo;
import com.brivarix.feiji.data.ServerConfig;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import statserver.StatServer;

/**
 * The result screen's upload button and the reports around a death, sent to the stats-server
 * stand-in, with the client serial it hands back kept for the next launch.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreUploadTest
{
	@Test
	public void resultScreenUploadsTheScoreAndKeepsTheSerial() throws Exception
	{
		StatServer server = StatServer.start(new URL(ServerConfig.GET_JSON_URL).getPort());
		GameDriver game = GameDriver.start();
		try
		{
			game.waitForScreen(2);
			game.tap(240, 580);
			game.waitFor("the free-play notice", () -> GameView.popupType == 4);
			game.key(KeyEvent.KEYCODE_BACK);
			game.waitFor("the plane in play", () -> !GameView.player.invincible);
			// The score is set directly, so the rank report must carry exactly "1234".
			GameView.player.score = 1234;
			GameView.player.finished = true; // the plane's time runs out
			game.waitFor("the revive offer", () -> GameView.popupType == 2);
			game.tap(240, 530); // the stand-in refuses the revive
			game.waitFor("the result screen", () -> GameView.endState == 2);
			game.tap(380, 560);
			// The toast is checked right after the tap, while the reports are sent later, which is
			// why only the reports are awaited.
			assertEquals("\u4e0a\u4f20\u6210\u529f!", ShadowToast.getTextOfLatestToast());
			// Waits for at least four reports; the checks below find the rank report and others by
			// their type and value fields.
			game.waitFor("the reports", () -> server.reports.size() >= 4);
			String all = String.join("\n", server.reports);
			assertTrue(all, all.contains("/single-server/rank {\"type\":\"score\",\"value\":\"1234\""));
			assertTrue(all, all.contains("{\"type\":\"2\",\"value\":\"0\""));
			assertTrue(all, all.contains("{\"type\":\"0\",\"value\":\"|\""));
			// The serial is stored after the server answers, so it is awaited, not asserted.
			game.waitFor("the serial stored", () -> !DeviceInfo.getClientSn().equals("0"));

			ConnectivityManager manager = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network the same tap gives a toast that only starts with the failure
			// text, so only its prefix is compared.
			shadowOf(manager).setActiveNetworkInfo(null);
			game.tap(380, 560);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("\u4e0a\u4f20\u5931\u8d25"));
		}
		finally
		{
			// Both are stopped even when an assertion fails, so the next test can use the server's
			// port again.
			game.stop();
			server.stop();
		}
	}
}
