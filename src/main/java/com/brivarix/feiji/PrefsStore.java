/*
 * Stores integers in the private SharedPreferences file named main, addressing each value by its
 * position in KEYS.
 */
package com.brivarix.feiji;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore
{

	SharedPreferences	prefs	= null;

	/**
	 * The order is the slot layout: GameData reads slot 0 as the save marker, and ResultPoller
	 * writes slots 24, 27 and 28.
	 */
	public static String[]	KEYS	= {
		"version",
		"base1",
		"base2",
		"base3",
		"base4",
		"base5",
		"num1",
		"num2",
		"highScore01",
		"highScore02",
		"highScore03",
		"highScore04",
		"highScore05",
		"highScore06",
		"starLevel01",
		"starLevel02",
		"starLevel03",
		"starLevel04",
		"starLevel05",
		"starLevel06",
		"num3",
		"jbsx",
		"bastScore",
		"higtreward",
		"trialgame",
		"highrank",
		"newrank",
		"systemtime",
		"systemmonday"
	};

	public PrefsStore(Context context)
	{
		open(context);
	}

	public void putValue(int position, int value)
	{
		prefs.edit().putInt(KEYS[position], value).commit();
	}

	public void open(Context context)
	{
		prefs = context.getSharedPreferences("main", Context.MODE_PRIVATE);
	}

	public void saveAll(int[] data)
	{
		// Commits each key separately; data needs at least KEYS.length entries.
		for (int i = 0; i < KEYS.length; i++)
		{
			prefs.edit().putInt(KEYS[i], data[i]).commit();
		}
	}

	public int[] loadAll()
	{
		int[] data = new int[KEYS.length];
		for (int i = 0; i < KEYS.length; i++)
		{
			// Keys never written read as −1, which GameData treats as no save when it is slot 0.
			data[i] = prefs.getInt(KEYS[i], -1);
		}

		return data;
	}
}
