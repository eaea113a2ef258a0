// Stand-in for the outside analytics service: events are only written to the log.
package analytics;

import android.content.Context;
import android.util.Log;

public class EventAgent
{
	public static void onEvent(Context context, String event, String value)
	{
		Log.i("EventAgent", event + "=" + value);
	}

	public static void flush(Context context)
	{
		Log.i("EventAgent", "flush");
	}
}
