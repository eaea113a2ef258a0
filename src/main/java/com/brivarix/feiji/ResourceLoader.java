/*
 * Keeps sprites in static arrays that all screens share, with a load count per id so that
 * loadSprites and unloadSprites calls nest. The static cut helpers read those arrays and keep
 * their source sheets in static fields until releaseAll clears them. The data loaders read a raw
 * resource or a file from the files or cache dir into bytes, then pass them to GameView's static
 * parsers or string lists, choosing the target by resource id.
 */
package com.brivarix.feiji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Vector;

/**
 * The sprite store and the reader of the raw data files. Sprite n is the drawable "sprite_n". A
 * screen loads its sprite list when it opens and unloads it when it closes; a sprite that two
 * loaded lists share stays until both are unloaded (the upgrade shop opens over a running level).
 */
public class ResourceLoader {
	/**
	 * Indexed by sprite id, so every id in a list must be below 232.
	 */
	public static Bitmap[] bitmaps = new Bitmap[232];
	/**
	 * Turned and scaled cuts. Slots 0 to 3 are the spread shots (sprite 133), 6 to 11 enemy types
	 * 0 to 5 of the current level (60, 63 ... 75 plus level % 3), 16 to 18 the bomb flash (19) and 23
	 * the story dialog's bar (47).
	 */
	public static Bitmap[] scaledBitmaps = new Bitmap[24];
	/** The level select's scaled lane card (slot 0, cut from sprite 118) and lock (slot 1, 119). */
	public static Bitmap[] scaledImages = new Bitmap[2];
	/**
	 * Sheets the cuts of one screen are taken from: the story dialog's bar, the level select's cards
	 * and lock. GameView drops them when it leaves those screens; no screen uses sheetC now.
	 */
	public static Bitmap dialogBarSheet;
	public static Bitmap laneCardSheet;
	public static Bitmap sheetC;
	public static Bitmap lockSheet;
	/**
	 * -1 marks a slot with no source sprite, so loadScaled must only be called for the slots that
	 * have one.
	 */
	static final int[] TURN_SOURCES = { 133, 133, 133, 133, -1, -1, 60, 63, 66, 69, 72, 75, -1, -1, -1, -1, 19,
			19, 19, -1, -1, -1, -1, 47 };
	/**
	 * Counts how many loaded lists name each sprite; a bitmap is kept only while its count is
	 * above 0.
	 */
	private int[] loadCounts = new int[bitmaps.length];
	private Resources resources;
	private Context context;

	public ResourceLoader(GameView view, Context context) {
		resources = view.getResources();
		this.context = context;
	}

	public void loadSprites(Resources res, int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			int id = ids[i];
			// Every request is counted, including sprites with no drawable, so that unloading
			// stays balanced.
			loadCounts[id]++;
			// Only the first request decodes the image; later ones just raise the count.
			if (loadCounts[id] == 1) {
				// lists also name sprites that nothing draws; those have no drawable
				int resId = res.getIdentifier("sprite_" + id, "drawable", context.getPackageName());
				if (resId != 0)
					bitmaps[id] = BitmapFactory.decodeResource(res, resId);
			}
		}
	}

	public void unloadSprites(int[] ids) {
		for (int i = 0; i < ids.length; i++) {
			int id = ids[i];
			// Unloading an id that is not loaded is ignored, so the count never goes below 0.
			if (loadCounts[id] > 0) {
				loadCounts[id]--;
				// Example: two lists that both name sprite 19 give it a count of 2; closing one
				// list leaves the bitmap, and closing the second frees it.
				if (loadCounts[id] == 0)
					bitmaps[id] = null;
			}
		}
	}

	/**
	 * Drops every sprite and every cut and zeroes all the counts, so later unload calls do nothing
	 * until sprites are loaded again.
	 */
	public void releaseAll() {
		for (int i = 0; i < bitmaps.length; i++) {
			bitmaps[i] = null;
			loadCounts[i] = 0;
		}
		for (int i = 0; i < scaledBitmaps.length; i++)
			scaledBitmaps[i] = null;
		scaledImages[0] = null;
		scaledImages[1] = null;
		dialogBarSheet = null;
		laneCardSheet = null;
		sheetC = null;
		lockSheet = null;
	}

	/**
	 * Cuts width x height at (x, y) from the slot's sprite, mirrors it when mode is 1, scales it and
	 * turns it by angle. Angles are the callers' atan2(dx, dy) headings, which run counterclockwise
	 * on screen, so the turn is negated.
	 */
	public static void loadScaled(int slot, int x, int y, int width, int height, double angle, int mode,
			float scaleX, float scaleY, boolean filter) {
		Bitmap source;
		if (slot == 23) {
			// The bar sheet is captured once, and later calls reuse it even after bitmaps[47] is
			// unloaded, until releaseAll or GameView clears it.
			if (dialogBarSheet == null)
				dialogBarSheet = bitmaps[47];
			source = dialogBarSheet;
		} else {
			int id = TURN_SOURCES[slot];
			// Example: slot 8 in level 4 cuts from sprite 66 + 4 % 3, which is 67.
			if (slot >= 6 && slot <= 11)
				id += GameView.currentLevel % 3;
			source = bitmaps[id];
		}
		Matrix matrix = new Matrix();
		// The mirror is applied first, so the flip happens along the sprite's own axis before it
		// is scaled and turned.
		if (mode == 1)
			matrix.postScale(-1F, 1F);
		matrix.postScale(scaleX, scaleY);
		// Example: an angle of pi/2 becomes a turn of -90 degrees on the matrix.
		matrix.postRotate((float) -Math.toDegrees(angle));
		// The source sprite must be loaded and the rectangle must lie inside it, or
		// Bitmap.createBitmap throws.
		scaledBitmaps[slot] = Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
	}

	/**
	 * Slot 0 cuts from the lane card sheet and any other slot from the lock sheet; both sheets are
	 * captured on first use, and the scale is the same on both axes.
	 */
	public static void scaleRegion(int slot, int x, int y, int width, int height, float scale, boolean filter) {
		if (laneCardSheet == null)
			laneCardSheet = bitmaps[118];
		if (lockSheet == null)
			lockSheet = bitmaps[119];
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		scaledImages[slot] = Bitmap.createBitmap(slot == 0 ? laneCardSheet : lockSheet, x, y, width, height, matrix, filter);
	}

	/** Routes, shot patterns and level records go to their GameView parsers by id. */
	public void loadData(int id) {
		parse(id, readRaw(id));
	}

	public void loadDataFromFile(int id, String name) {
		parse(id, readFile(context.getFilesDir(), name));
	}

	public void loadDataFromCache(int id, String name) {
		parse(id, readFile(context.getCacheDir(), name));
	}

	/** One text a line: the level descriptions go to GameView.laneExtras, the rest to dialogEntries. */
	public void loadStrings(int id) {
		addStrings(id, readRaw(id));
	}

	public void loadStringsFromFile(int id, String name) {
		addStrings(id, readFile(context.getFilesDir(), name));
	}

	public void loadDialog(int id) {
		GameView.loadDialogData(readRaw(id));
	}

	public void loadDialogFromFile(int id, String name) {
		GameView.loadDialogData(readFile(context.getFilesDir(), name));
	}

	private void parse(int id, byte[] data) {
		// Only the route id and the enemy id are singled out; every other id is treated as level
		// data.
		if (id == R.raw.line)
			GameView.loadRouteData(data);
		else if (id == R.raw.common_ai)
			GameView.loadEnemyData(data);
		else
			GameView.loadLevelData(data);
	}

	private void addStrings(int id, byte[] data) {
		// Lines are split only on CRLF, so a file with bare LF line ends becomes a single entry.
		Vector target = id == R.raw.levelchoice_string ? GameView.laneExtras : GameView.dialogEntries;
		String[] lines = new String(data, Charset.forName("UTF-8")).split("\r\n");
		for (int i = 0; i < lines.length; i++)
			target.addElement(lines[i]);
	}

	private byte[] readRaw(int id) {
		try {
			// On a read failure the caller gets an empty array, which is passed on to the parsers
			// as it is.
			return read(resources.openRawResource(id));
		} catch (IOException e) {
			Log.e("Plane", "cannot read raw resource " + id);
			return new byte[0];
		}
	}

	private byte[] readFile(File dir, String name) {
		try {
			// FileNotFoundException is an IOException, so a missing file also yields an empty
			// array.
			return read(new FileInputStream(new File(dir, name)));
		} catch (IOException e) {
			Log.e("Plane", "cannot read " + name);
			return new byte[0];
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int count;
		// The loop ends at the end of the stream, when read returns -1.
		while ((count = in.read(buffer)) > 0)
			out.write(buffer, 0, count);
		in.close();
		return out.toByteArray();
	}
}
