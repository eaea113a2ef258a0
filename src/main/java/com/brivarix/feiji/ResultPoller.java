package com.brivarix.feiji;

import android.os.Message;

/**
 * Polls on a background thread while owner.flagL is set. Every branch clears flagL, so the loop
 * body runs at most once.
 */
class ResultPoller implements Runnable
{
	final GameView owner;
	private final Message message;
	ResultPoller(GameView owner, Message message) {
		super();
		this.owner = owner;
		this.message = message;
	}
	@Override
	public void run()
	{

		while (owner.flagL)
		{
			if (MainActivity.isNetworkAvailable())
			{
				try
				{
					// flagM and flagN stay 0 if this throws; the catch also reports 105 to the
					// handler.
					owner.flagM = GameView.activity.getTimeField(1) + 1;
					owner.flagN = GameView.activity.getTimeField(2);
					owner.flagL = false;
				}
				catch (Exception ex)
				{
					owner.flagM = 0;
					owner.flagN = 0;
					owner.flagL = false;
					message.what = 105;
					MainActivity.handler.sendMessage(message);
				}
				// Saving is skipped only when flagM equals savedStatD and either flagN equals
				// savedStatC or one of the two is 0.
				if (owner.flagM == GameView.savedStatD && (owner.flagM != GameView.savedStatD || GameView.savedStatC == owner.flagN || owner.flagM==0 || owner.flagN==0))
				{
					continue;
				}

				// A trialCount of 4 or less is stored as 0.
				if (GameView.trialCount <= 4)
				{
					GameView.trialCount = 0;
				}

				owner.flagL = false;
				GameView.saveData.setValue(24, GameView.trialCount);
				GameView.saveData.setValue(28, owner.flagM);
				GameView.saveData.setValue(27, owner.flagN);

			}
			else
			{
				// With no network nothing is saved; the handler gets the same 105 as on failure.
				owner.flagL = false;
				message.what = 105;
				MainActivity.handler.sendMessage(message);
			}
		}
	}
}
