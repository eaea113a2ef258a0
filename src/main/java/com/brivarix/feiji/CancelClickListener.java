/*
 * Dialog button handler that cancels its own dialog on any click, whatever button index arrives.
 */
package com.brivarix.feiji;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	final GameView owner;
	CancelClickListener(GameView owner) {
		super();
		this.owner = owner;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		dialog.cancel();
	}
}
