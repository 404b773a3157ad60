/*
 * Builds and posts local notifications from Unity. A headless fragment is registered under the tag
 * "NotSystem", the tag Alarm looks for. Connect stores the package name used to look up resources
 * by name. The SetNotification overloads fill in missing parts, a title from the app_name string
 * and the small icon app_icon, before GetNotification builds the notification. Each notification
 * is posted under id 0, so a new one replaces the previous one.
 */
package dalvario.androidnative;

import android.app.Activity;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class NotificationSystem extends Fragment
{
	public String packageName;
	public static NotificationSystem instance;

	public static void Initialize()
	{
		Log.d("Unity_DALVARIO","NotificationSystem - Initialize");
		instance = new NotificationSystem();
		UnityPlayer.currentActivity.getFragmentManager()
				.beginTransaction()
				.add(instance, "NotSystem")
				.commit();
	}

	/**
	 * Same as the no-argument form but uses the given activity's fragment manager.
	 */
	public static void Initialize(Activity act)
	{
		Log.d("Unity_DALVARIO","NotificationSystem - Initialize");
		instance = new NotificationSystem();
		act.getFragmentManager()
				.beginTransaction()
				.add(instance, "NotSystem")
				.commit();
	}

	public void Connect(String name)
	{
		Log.d("Unity_DALVARIO","NotificationSystem - Connect");
		packageName = name;
	}

	/**
	 * The title is the app_name string found in packageName, so Connect must have run first.
	 */
	public void SetNotification(String text)
	{
		Log.d("Unity_DALVARIO","NotificationSystem - SetNotification - 1 Para");
		int stringID = UnityPlayer.currentActivity.getResources().getIdentifier("app_name", "string", packageName);
		String content = UnityPlayer.currentActivity.getString(stringID);
		SetNotification(content, text);
	}

	public void SetNotification(String title, String text) {
		Log.d("Unity_DALVARIO", "NotificationSystem - SetNotification - 2 Para");
		SetNotification(title, text, "app_icon");
	}

	/**
	 * The small icon is looked up by drawableName and the large icon is app_icon, both in
	 * packageName's resources. A tap starts the app's launch activity on top of act's parent
	 * stack.
	 */
	public Notification GetNotification(String title, String text, String drawableName, Activity act)
	{
		int id_little = act.getResources().getIdentifier(drawableName, "drawable", packageName);
		int id_big = act.getResources().getIdentifier("app_icon", "drawable", packageName);
		Bitmap bitmapBig = BitmapFactory.decodeResource(act.getResources(), id_big);

		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(act)
						.setContentTitle(title)
						.setContentText(text)
						.setSmallIcon(id_little)
						.setLargeIcon(bitmapBig)
						.setAutoCancel(true);

		notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
		notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE);
		notificationBuilder.setVibrate(new long[] { 0 });

		// Creates an explicit intent for an Activity in your app
		Intent resultIntent = act.getPackageManager().getLaunchIntentForPackage(act.getPackageName());

		TaskStackBuilder stackBuilder = TaskStackBuilder.create(act);

		// Adds the back stack for the Intent (but not the Intent itself)
		stackBuilder.addParentStack(act);

		// Adds the Intent that starts the Activity to the top of the stack
		stackBuilder.addNextIntent(resultIntent);
		// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
		// reused with its extras updated.
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_UPDATE_CURRENT
				);
		notificationBuilder.setContentIntent(resultPendingIntent);

		// Expanded view shows the notification's title and text
		notificationBuilder.setStyle(
				new NotificationCompat.InboxStyle()
						.setBigContentTitle(title)
						.addLine(text));

		return notificationBuilder.build();
	}
	/**
	 * Posts an already built notification under the same id 0 through the given activity.
	 */
	public void SetNotification(Notification n, Activity act)
	{
		NotificationManager notificationManager = (NotificationManager)act.getSystemService(Activity.NOTIFICATION_SERVICE);
		notificationManager.notify(0, n);
	}

	/**
	 * Like SetNotification(text), but the caller chooses the small icon drawable.
	 */
	public void SetNotificationIcon(String text, String drawableName)
	{
		Log.d("Unity_DALVARIO","NotificationSystem - SetNotification - 2 Para");
		int stringID = UnityPlayer.currentActivity.getResources().getIdentifier("app_name", "string", packageName);
		String title = UnityPlayer.currentActivity.getString(stringID);
		SetNotification(title, text, drawableName);
	}

	public void SetNotification(String title, String text, String drawableName)
	{
		Log.d("Unity_DALVARIO","NotificationSystem - SetNotification");

		Notification n = GetNotification(title, text, drawableName, UnityPlayer.currentActivity);

		NotificationManager notificationManager = (NotificationManager) UnityPlayer.currentActivity.getSystemService(Activity.NOTIFICATION_SERVICE);
		notificationManager.notify(0, n);
	}
}
