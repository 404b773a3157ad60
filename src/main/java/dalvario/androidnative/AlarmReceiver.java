/*
 * Handles the alarm broadcast scheduled by Alarm.SetAlarm and posts the Notification carried in
 * its "Note" extra under id 3, which replaces any earlier notification with that id.
 */
package dalvario.androidnative;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d("Unity_DALVARIO","AlarmReceiver - onReceive new");
		NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.notify(3, intent.getParcelableExtra("Note"));
	}
}
