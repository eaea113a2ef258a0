/*
 * Acts as the single Android activity and also as a static gateway. onCreate publishes the
 * activity in instance and the screen size in static fields before it builds the game view, so
 * GameView and the helpers can reach the platform without holding a reference. The paused flag
 * follows the activity lifecycle. A purchase goes out through BillingStandIn after
 * GameView.purchasing is set, and the answer returns through onResult into GameView. Every
 * analytics call goes to EventAgent, and sendEventSync also flushes at once.
 */
package com.brivarix.feiji;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.brivarix.feiji.data.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import analytics.EventAgent;
import billing.BillingStandIn;

/**
 * The start: creates the game view, the device info, the share helper and the message handler,
 * and serves the game's calls to the platform (purchases, network, links, screenshots, events).
 */
public class MainActivity extends Activity implements BillingStandIn.Listener
{
	/**
	 * Set in onCreate; the static helpers below dereference it, so they must not run before
	 * onCreate.
	 */
	public static MainActivity	instance;
	public static Handler		handler;
	public static int			screenWidth;
	public static int			screenHeight;
	/**
	 * Follows onPause and onResume, and is true while the activity is not in front.
	 */
	public static boolean		paused;
	/**
	 * Reset to false in every onCreate; nothing in this class sets it to true.
	 */
	public static boolean		initialized;
	public GameView				gameView;
	ShareHelper					shareHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Published before the helpers and the view are built, so code those constructors run can
		// already reach it.
		instance = this;
		initialized = false;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// The object is not kept here; it is created only for its side effect, since FileStore and
		// StatReporter later read DeviceInfo through static members.
		new DeviceInfo(this);
		handler = new MessageHandler();
		shareHelper = new ShareHelper(this);
		gameView = new GameView(this);
		setContentView(gameView);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		paused = true;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		paused = false;
	}

	public static boolean isNetworkAvailable()
	{
		ConnectivityManager manager = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo gives null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	public static void showNetworkError()
	{
		// The dialog cannot be cancelled, so the user must press one of the two buttons: the
		// positive one goes to ExitClickListener and the negative one to CancelClickListener2.
		new AlertDialog.Builder(instance).setTitle("\u7f51\u7edc\u9519\u8bef")
				.setMessage("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u8bbe\u7f6e\u3002")
				.setCancelable(false)
				.setPositiveButton("\u9000\u51fa", new ExitClickListener(instance))
				.setNegativeButton("\u8fd4\u56de", new CancelClickListener2())
				.show();
	}

	// Starts a purchase; the answer comes back through onResult
	public void onCommand(String payCode)
	{
		// Raised before the order is placed, so the flag is already set whenever the answer can
		// arrive.
		GameView.purchasing = true;
		BillingStandIn.order(payCode, this);
	}

	@Override
	public void onResult(String payCode, int result)
	{
		GameView.onPurchaseResult(payCode, result);
	}

	public void exit()
	{
		gameView.destroyGame();
		finish();
	}

	/**
	 * Field 1 is the month counted from 0, field 2 the day of the month.
	 */
	public int getTimeField(int field)
	{
		Calendar now = Calendar.getInstance();
		// Any field other than 1, including 0, gives the day of the month; for example,
		// getTimeField(1) in January gives 0.
		return field == 1 ? now.get(Calendar.MONTH) : now.get(Calendar.DAY_OF_MONTH);
	}

	public void sendEvent(String event, int value)
	{
		EventAgent.onEvent(this, event, String.valueOf(value));
	}

	public void sendEventSync(String event, int value)
	{
		EventAgent.onEvent(this, event, String.valueOf(value));
		// The flush is the only difference from sendEvent.
		EventAgent.flush(this);
	}

	public void dispatchKeyValue(String key, String value)
	{
		EventAgent.onEvent(this, key, value);
	}

	public void openLink()
	{
		// The address comes from the string resource more_games_url and opens in whatever app
		// handles ACTION_VIEW.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.more_games_url))));
	}

	// Saves the screen being shared as planegame/fengxiang.jpg, then opens the share panel
	public void saveScreenshotIfMounted()
	{
		// Without mounted external storage, nothing is saved and no share panel opens.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			// The bitmap is always 480 by 800, the play-area size Powerup bounces in, whatever the
			// device's screenWidth and screenHeight are.
			Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(shot);
			// A screenshotSource of 1 draws the stats panel; any other value draws the player
			// stats.
			if (GameView.screenshotSource == 1)
				gameView.renderer.drawStatsPanel(canvas, gameView.whitePaint);
			else
				gameView.renderer.drawPlayerStats(canvas, gameView.whitePaint);
			File dir = new File(Environment.getExternalStorageDirectory(), "planegame");
			// mkdirs returns false when the folder already exists and its result is ignored; a
			// real failure shows up as an exception when the file is opened.
			dir.mkdirs();
			try
			{
				FileOutputStream out = new FileOutputStream(new File(dir, "fengxiang.jpg"));
				shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			}
			catch (Exception e)
			{
				// A failed write is only logged, and the share panel below still opens.
				e.printStackTrace();
			}
			shareHelper.share();
		}
	}
}
