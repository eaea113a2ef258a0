/*
 * Holds the 29 saved integers in a static array shared by every instance, filled from PrefsStore
 * on construction. setValue commits one key at once, and save rewrites all of them. The array
 * length must match PrefsStore.KEYS.
 */
package com.brivarix.feiji;

import android.content.Context;

class GameData
{

	PrefsStore	store;
	static int[] values;

	public GameData(Context context)
	{
		store = new PrefsStore(context);
		values = new int[29];
		load();
	}
	
	// 读取保存的数值;没有存档(version为-1)时只记录version
	public void load()
	{
		int[] loaded = store.loadAll();
		values[0] = loaded[0];
		if (loaded[0] != -1) {
	        for (int i = 0; i < values.length; i++) {
	            values[i] = loaded[i];
	        }
		}
	}
	
	public void setValue(int index, int newValue)
	{
		values[index] = newValue;
		store.putValue(index,values[index]);
	}

	public void save()
	{
		store.saveAll(values);
	}

}
