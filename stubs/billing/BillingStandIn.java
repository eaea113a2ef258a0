// Stand-in for the outside billing service: every order is answered unpaid unless a test's own call makes it pay.
package billing;

import android.os.Handler;
import android.os.Looper;

public class BillingStandIn
{
	public interface Listener
	{
		void onResult(String payCode, int result);
	}

	private static boolean paying = false;

	/** Only a test calls this. */
	public static void setPaying(boolean pay)
	{
		paying = pay;
	}

	/** Answers on the main thread: 0 paid, 1 not paid. */
	public static void order(final String payCode, final Listener listener)
	{
		final int result = paying ? 0 : 1;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				listener.onResult(payCode, result);
			}
		});
	}
}
