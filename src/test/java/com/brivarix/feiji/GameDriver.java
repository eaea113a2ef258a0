/*
 * Runs the game as a device would: start builds MainActivity, then fires surface created and
 * changed so the game thread starts. After that, everything runs on the calling thread while the
 * game loop runs on its own. waitFor is the only sync point: it pumps the main looper until a
 * condition over the game's statics holds or 20 s pass. stop ends the loop and must be called
 * before the next start.
 */
package com.brivarix.feiji;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Runs the game as a device would: launches MainActivity, fires the surface callbacks so the game
 * thread starts, and sends touches (in the 480x800 virtual space) and keys to GameView.
 */
public class GameDriver
{
	public ActivityController<MainActivity>	controller;
	public MainActivity						activity;
	public GameView							view;

	public static GameDriver start()
	{
		// Robolectric's MediaPlayer plays a source only once it knows its length
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// a new process starts with no purchase under way
		GameView.purchasing = false;
		GameDriver driver = new GameDriver();
		driver.controller = Robolectric.buildActivity(MainActivity.class).setup();
		driver.activity = driver.controller.get();
		driver.view = driver.activity.gameView;
		// The created and changed calls together start the game thread, using MainActivity's
		// screen size.
		driver.view.surfaceCreated(driver.view.getHolder());
		driver.view.surfaceChanged(driver.view.getHolder(), 0, MainActivity.screenWidth, MainActivity.screenHeight);
		return driver;
	}

	/** Waits, running the main thread's messages, until the condition holds. */
	public void waitFor(String what, BooleanSupplier condition)
	{
		// The condition is checked before the deadline, so one that becomes true just past 20 s
		// still passes on that check.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean())
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			// Both sleeps are kept: SystemClock.sleep moves Android's clock as Robolectric runs
			// it, and Thread.sleep gives the game thread real time to advance.
			SystemClock.sleep(5);
			try
			{
				Thread.sleep(5);
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag instead of swallowing it; the loop goes on until the
				// condition or deadline.
				Thread.currentThread().interrupt();
			}
		}
		// A final idle handles messages posted just as the condition came true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void waitForScreen(int screen)
	{
		waitFor("screen " + screen, () -> GameView.screenState == screen && view.pendingScreen == -1);
	}

	/** Lets the game loop run the given number of frames (60 ms each). */
	public void frames(int count)
	{
		// Measured in wall-clock time, not counted frames: frames(5) waits 300 ms, however many
		// loop passes that covers.
		long end = System.currentTimeMillis() + count * 60L;
		waitFor(count + " frames", () -> System.currentTimeMillis() >= end);
	}

	public void touch(int action, int x, int y)
	{
		// Scales from the 480x800 virtual space to the real screen: with a 720-wide screen, x 240
		// becomes 360.
		float px = x * MainActivity.screenWidth / 480f;
		float py = y * MainActivity.screenHeight / 800f;
		MotionEvent event = MotionEvent.obtain(0, 0, action, px, py, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	public void tap(int x, int y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void key(int code)
	{
		view.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	public void stop()
	{
		// surfaceDestroyed ends the loop; the 150 ms pause gives the thread time to exit before
		// the caller changes shared state.
		view.surfaceDestroyed(view.getHolder());
		try
		{
			Thread.sleep(150);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
