/*
 * Checks Level01's static helpers, and TestFragment, against a started LaunchActivity. Started
 * intents, dialogs, toasts and network state come from Robolectric's shadows. The results the game
 * receives are read through MessagesToGame. Each helper call is followed by a check of what the
 * device recorded, or of the last message sent to the game.
 */
package dalvario.androidnative;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Level01Test
{
	private LaunchActivity activity;

	@Before
	public void startGame()
	{
		activity = Robolectric.setupActivity(LaunchActivity.class);
	}

	/**
	 * Takes the next started activity, which must be a chooser, and returns the intent wrapped
	 * inside it. Each call uses up one started activity.
	 */
	private Intent sharedFromChooser()
	{
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void sharePictureSimpleOffersTheImageWithTextAndSubject()
	{
		Level01.SharePictureSimple(activity, "Look at this", "My score", "file:///sdcard/shot.png");
		Intent send = sharedFromChooser();
		assertEquals("image/*", send.getType());
		assertEquals("Look at this", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("My score", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(Uri.parse("file:///sdcard/shot.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void sharePictureTargetsEachAppThatTakesImages()
	{
		for (String app : new String[] { "com.facebook.app", "com.example.gallery" })
		{
			ResolveInfo info = new ResolveInfo();
			info.activityInfo = new ActivityInfo();
			info.activityInfo.packageName = app;
			shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
		}
		Level01.SharePicture(activity, "Look at this", "Share", "file:///sdcard/shot.png");

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Parcelable[] targeted = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(2, targeted.length);
		Intent facebook = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.facebook.app", facebook.getPackage());
		assertEquals("text/*", facebook.getType());
		assertEquals("http://www.gamestudio.example", facebook.getStringExtra(Intent.EXTRA_TEXT));
		Intent gallery = (Intent)targeted[1];
		assertEquals("com.example.gallery", gallery.getPackage());
		assertEquals("image/*", gallery.getType());
		assertEquals("Look at this", gallery.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.parse("file:///sdcard/shot.png"), gallery.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void shareTextOffersPlainText()
	{
		Level01.ShareText(activity, "My score", "I scored 100");
		Intent send = sharedFromChooser();
		assertEquals("text/plain", send.getType());
		assertEquals("I scored 100", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("My score", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void showAlertShowsTitleMessageAndOk()
	{
		Level01.ShowAlert(activity, "Saved", "Your game is saved");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Saved", shadowOf(dialog).getTitle());
		assertEquals("Your game is saved", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
	}

	/**
	 * Opens the special alert with the given labels and checks that the negative button is visible
	 * only when there are three labels. It then clicks the chosen button, runs the looper and
	 * returns the game's last message.
	 */
	private String click(String[] buttons, int which)
	{
		Level01.ShowAlertSpecial(activity, "Quit?", "Really?", "Menu", "OnAnswer", buttons);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(buttons.length > 2 ? View.VISIBLE : View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return MessagesToGame.last();
	}

	@Test
	public void showAlertSpecialSendsTheButtonClickedToTheGame()
	{
		String[] two = { "Yes", "Later" }, three = { "Yes", "Later", "No" };
		// With labels Yes and Later, the neutral button is "Later" and sends 1. With three labels,
		// positive sends 0 and negative sends 2.
		assertEquals("Menu.OnAnswer: 1", click(two, AlertDialog.BUTTON_NEUTRAL));
		assertEquals("Menu.OnAnswer: 0", click(three, AlertDialog.BUTTON_POSITIVE));
		// Counting the messages before the click shows that the click sends exactly one message.
		int sent = MessagesToGame.all().size();
		assertEquals("Menu.OnAnswer: 2", click(three, AlertDialog.BUTTON_NEGATIVE));
		assertEquals("the click's answer alone", sent + 1, MessagesToGame.all().size());
	}

	@Test
	public void showToastShowsTheMessage()
	{
		Level01.ShowToast(activity, "Level up");
		assertEquals("Level up", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storePagesOpenForTheAppAndTheDeveloper()
	{
		Level01.OpenShopApp(activity, "dalvario.game");
		Intent app = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, app.getAction());
		assertEquals(Uri.parse("market://details?id=dalvario.game"), app.getData());

		Level01.OpenShopDev(activity, "Dalvario");
		assertEquals(Uri.parse("http://play.google.com/store/apps/developer?id=Dalvario"),
				shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void internetCheckSendsOneWhenConnectedElseZero()
	{
		ConnectivityManager manager = (ConnectivityManager)activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The table is read column by column: connected Wi-Fi gives "1", connected mobile gives
		// "1", and disconnected Wi-Fi gives "0".
		int[] types = { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI };
		NetworkInfo.State[] states = { NetworkInfo.State.CONNECTED, NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED };
		String[] expected = { "1", "1", "0" };
		for (int i = 0; i < types.length; i++)
		{
			shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					types[i], 0, true, states[i]));
			Level01.CheckInternetConnection(activity, "Net", "OnChecked");
			assertEquals("Net.OnChecked: " + expected[i], MessagesToGame.last());
		}
		// With no active network at all, the check still answers, and it answers "0".
		shadowOf(manager).setActiveNetworkInfo(null);
		Level01.CheckInternetConnection(activity, "Net", "OnOffline");
		assertEquals("Net.OnOffline: 0", MessagesToGame.last());
	}

	@Test
	public void testFragmentAnswersTheGame()
	{
		TestFragment.Start();
		// Runs the pending main-looper work, so the fragment that Start set up can be found by its
		// tag.
		shadowOf(Looper.getMainLooper()).idle();
		TestFragment fragment = (TestFragment)activity.getFragmentManager().findFragmentByTag("TestFragment");
		fragment.nonStaticTest(activity, "Tester", "OnResponse");
		assertEquals("Tester.OnResponse: NonStaticTestResponse", MessagesToGame.last());
	}
}
