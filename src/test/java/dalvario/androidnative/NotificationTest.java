/*
 * Checks what the device's notification manager receives from NotificationSystem and from Alarm.
 * The immediate notification is read under id 0 and the alarm's under id 3. Each test connects its
 * system right after Initialize.
 */
package dalvario.androidnative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest
{
	private LaunchActivity activity;
	private ShadowNotificationManager notifications;

	@Before
	public void startGame()
	{
		activity = Robolectric.setupActivity(LaunchActivity.class);
		// The shadow keeps every notification posted in the test, so each one can be read back by
		// its id.
		notifications = shadowOf((NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	@Test
	public void setNotificationRightAfterInitializePostsTheAppNameTheTextAndTheDrawableNamed()
	{
		NotificationSystem.Initialize();
		NotificationSystem.instance.Connect(activity.getPackageName());
		NotificationSystem.instance.SetNotification("Your energy is full");

		Notification note = notifications.getNotification(0);
		assertEquals("Android Native", note.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Your energy is full", note.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Android Native", note.extras.getString(Notification.EXTRA_TITLE_BIG));
		assertArrayEquals(new CharSequence[] { "Your energy is full" }, note.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
		// The small icon must be the drawable resource named app_icon in the game's package.
		assertEquals(activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName()),
				note.getSmallIcon().getResId());
		// Tapping the notification starts LaunchActivity.
		assertEquals(LaunchActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void alarmSetRightAfterInitializePostsItsNotificationTenSecondsLater()
	{
		// This is set before SetAlarm, so the shadow alarm manager fires the alarm when the main
		// looper's clock reaches its time.
		ShadowAlarmManager.setAutoSchedule(true);
		Alarm.Initialize();
		Alarm.instance.Connect(activity.getPackageName());
		Alarm.instance.SetAlarm("energy");

		// Nothing has been posted after 9 seconds, but the notification is there after 11, which
		// puts the alarm's delay at about ten seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertNull(notifications.getNotification(3));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("Test", notifications.getNotification(3).extras.getString(Notification.EXTRA_TITLE));
	}
}
