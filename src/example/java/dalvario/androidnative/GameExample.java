// Example, not a test: plays the Unity game's part (and the device's) against the plugin under
// Robolectric, printing each message the game is sent and what the device shows.
// Run it with: mvn -B -ntp test -Dtest=GameExample
package dalvario.androidnative;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the plugin step by step as the game would, then calls show to print the game's new
 * messages and what the device did. It asserts nothing, so it only fails if a call throws.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample
{
	/**
	 * Counts the messages printed so far, which is also the index of the next one to print. The
	 * log keeps every message of the run, so each message is printed once.
	 */
	private int printed;

	private void show(String device)
	{
		// Runs pending main-looper work first, so messages sent from posted tasks are in the log
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> messages = MessagesToGame.all();
		for (; printed < messages.size(); printed++)
			System.out.println("game <- " + messages.get(printed).msg);
		if (device != null)
			System.out.println("device: " + device);
	}

	@Test
	public void play() throws Exception
	{
		// 1. The device: the store's billing service, with its products
		Application app = RuntimeEnvironment.getApplication();
		// Nothing is bought, so the later consume of gems_100 is for a product that is not owned.
		BillingServiceStandIn store = new BillingServiceStandIn(app);
		store.addProduct("gems_100", "0.99", "100 Gems", "A small bag of gems");
		store.addProduct("no_ads", "2.49", "No Ads", "Plays without ads");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "BillingService"), store);

		// 2. Android starts the game's activity
		LaunchActivity activity = Robolectric.setupActivity(LaunchActivity.class);
		String packageName = activity.getPackageName();
		show("started " + activity.getLocalClassName());

		// 3. Billing
		Billing.Initialize();
		// The idle inside show runs any work Initialize left pending before Connect, as
		// BillingTest also idles here.
		show(null);
		Billing.instance.Connect(packageName);
		show(null);
		Billing.instance.GetProductIDDetails("Shop", "OnDetails", "gems_100");
		Billing.instance.GetProductInfos("Shop", "OnOwned");
		Billing.instance.BuyProduct("Shop", "OnBought", "no_ads");
		// The purchase screen is only recorded as an intent-sender request, and nothing is paid.
		show("purchase screen for request " + shadowOf(activity).getLastIntentSenderRequest().requestCode + ", left unpaid");
		// Answers that request as the device would. RESULT_CANCELED is 0, so the game is sent
		// "Shop.OnBought: 0".
		activity.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		Billing.instance.ConsumeProduct("Shop", "OnConsumed", "gems_100");
		show(null);

		// 4. Notifications now and by alarm
		NotificationSystem.Initialize();
		NotificationSystem.instance.Connect(packageName);
		NotificationSystem.instance.SetNotification("Your energy is full");
		// This must precede SetAlarm, so the alarm fires when idleFor moves the clock past its
		// time.
		ShadowAlarmManager.setAutoSchedule(true);
		Alarm.Initialize();
		Alarm.instance.Connect(packageName);
		Alarm.instance.SetAlarm("energy");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		for (Notification note : shadowOf((NotificationManager)app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			show("notification " + note.extras.get(Notification.EXTRA_TITLE) + ": " + note.extras.get(Notification.EXTRA_TEXT));

		// 5. Level01 and TestFragment
		Level01.ShareText(activity, "My progress", "I reached level 5");
		show("started " + shadowOf(activity).getNextStartedActivity());
		Level01.OpenShopApp(activity, "dalvario.game");
		show("started " + shadowOf(activity).getNextStartedActivity());
		Level01.ShowToast(activity, "Level up");
		show("toast " + ShadowToast.getTextOfLatestToast());
		Level01.ShowAlertSpecial(activity, "Quit?", "Really quit the game?", "Menu", "OnAnswer", new String[] { "Yes", "Later", "No" });
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// With three labels the neutral button is "Later", so the game is sent answer 1.
		show("dialog " + shadowOf(dialog).getTitle() + ", the player clicks " + dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		show(null);
		Level01.CheckInternetConnection(activity, "Net", "OnChecked");
		TestFragment.Start();
		show(null);
		TestFragment.instance.nonStaticTest(activity, "Tester", "OnResponse");
		show(null);
	}
}
