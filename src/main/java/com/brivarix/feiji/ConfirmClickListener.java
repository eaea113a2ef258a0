/*
 * Dialog button handler that exits the app through GameView's static activity reference on any
 * click.
 */
package com.brivarix.feiji;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
	final GameView owner;
	ConfirmClickListener(GameView owner) {
		super();
		this.owner = owner;
	}
	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		GameView.activity.exit();
	}
}
