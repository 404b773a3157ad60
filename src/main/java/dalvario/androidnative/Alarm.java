/*
 * Schedules a one-shot wake-up alarm whose broadcast carries a ready-made notification for
 * AlarmReceiver to post. Initialize attaches a headless fragment to the Unity activity and keeps
 * it in the static instance, and Connect only stores a package name. SetAlarm gets a
 * NotificationSystem, either the fragment tagged "NotSystem" or a newly built one, has it build
 * the notification, puts it in the broadcast intent and hands that intent to AlarmManager.
 */
package dalvario.androidnative;

import android.app.AlarmManager;
import android.app.Fragment;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Alarm extends Fragment
{
	public String packageName;
	public static Alarm instance;
	AlarmManager alarmMgr;
	PendingIntent alarmIntent;

	public static void Initialize()
	{
		Log.d("Unity_DALVARIO","Alarm - Initialize");
		instance = new Alarm();
		UnityPlayer.currentActivity.getFragmentManager()
			.beginTransaction()
			.add(instance, "Alarm")
			.commit();
	}

	public void Connect(String name)
	{
		Log.d("Unity_DALVARIO","Alarm - Connect");
		packageName = name;
	}

	public void SetAlarm(String name)
	{
		Log.d("Unity_DALVARIO", "Alarm - SetAlarm");
		NotificationSystem notSys;
		// With no fragment under that tag, a fresh object builds the notification while Initialize
		// registers a separate new instance; Connect gives the fresh object the package name
		// GetNotification uses to find drawables.
		if (!(UnityPlayer.currentActivity.getFragmentManager().findFragmentByTag("NotSystem") instanceof NotificationSystem))
		{
			notSys = new NotificationSystem();
			NotificationSystem.Initialize(UnityPlayer.currentActivity);
			notSys.Connect(UnityPlayer.currentActivity.getPackageName());
		}
		else notSys = (NotificationSystem)UnityPlayer.currentActivity.getFragmentManager().findFragmentByTag("NotSystem");

		Notification note = notSys.GetNotification("Test", "Yeah", "small_icon", UnityPlayer.currentActivity);

		Intent intent = new Intent(UnityPlayer.currentActivity, AlarmReceiver.class);
		intent.putExtra("Note", note);

		alarmMgr = (AlarmManager)UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		alarmIntent = PendingIntent.getBroadcast(UnityPlayer.currentActivity, 0, intent, 0);

		// On the elapsed-realtime clock with wakeup, the alarm fires 10000 ms (10 s) after now
		// even if the device sleeps.
		alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 10000, alarmIntent);
		Log.d("Unity_DALVARIO","AlarmReceiver - SetAlarm late");
	}
}
