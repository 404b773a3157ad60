/*
 * Static helpers that Unity calls with an Activity to share content through Android chooser
 * dialogs, show alerts and toasts, open store pages and report network state. Helpers that touch
 * the UI post their work with runOnUiThread, so they can be called from any thread. The alert and
 * connectivity helpers answer through UnitySendMessage to the named object and method with a
 * string code.
 */
package dalvario.androidnative;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class Level01
{
	/**
	 * Sends one image ACTION_SEND to a chooser. packageName goes into the text extra, and filePath
	 * must be a URI string the receiving app can open.
	 */
	public static void SharePictureSimple(final Activity activity, String packageName, String subject, String filePath)
	{
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/*");
		sendIntent.putExtra(Intent.EXTRA_TEXT, packageName);
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(filePath));
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		activity.startActivity(Intent.createChooser(sendIntent, "Select App"));
	}

	/**
	 * Builds one package-targeted intent for each activity that handles image sends. Packages
	 * whose name contains "facebook" get a text intent with a fixed link; all others get the
	 * extData image plus text.
	 */
	public static void SharePicture(final Activity activity, String text, String title, final String extData)
	{
		Log.d("Unity_DALVARIO","Level01 - SharePicture: " + extData.trim());
		List<Intent> targetedShareIntents = new ArrayList<>();
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*");

		List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(shareIntent, 0);
		for (ResolveInfo info : resInfo) {
			String packageName = info.activityInfo.packageName;

			Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
			targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, "share");
			if (packageName.contains("facebook"))
			{
				targetedShareIntent.setType("text/*");
				targetedShareIntent.putExtra(Intent.EXTRA_TEXT, "http://www.gamestudio.example");
			}
			else
			{
				targetedShareIntent.setType("image/*");
				targetedShareIntent.putExtra(Intent.EXTRA_STREAM,Uri.parse(extData));
				targetedShareIntent.putExtra(Intent.EXTRA_TEXT, text);
			}
			targetedShareIntent.setPackage(packageName);
			targetedShareIntents.add(targetedShareIntent);
		}
		// The first targeted intent is the chooser's base and the whole list is added as initial
		// intents, so at least one handler must resolve for get(0).
		Intent chooserIntent = Intent.createChooser(targetedShareIntents.get(0), "Share Idea");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
		activity.startActivity(chooserIntent);
	}

	/**
	 * Plain-text share that uses title as the subject.
	 */
	public static void ShareText(Activity activity, String title, String text)
	{
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		activity.startActivity(Intent.createChooser(sendIntent, "Title of the dialog the system will open"));
	}

	/**
	 * Reports the pressed button's index to Unity: "0" for buttons[0] (positive), "1" for
	 * buttons[1] (neutral), and "2" for buttons[2] (negative) only when a third entry exists.
	 * buttons needs at least two entries.
	 */
	public static void ShowAlertSpecial(final Activity activity, final String title, final String message,  final String _objName, final String _responseFct, final String[] buttons)
	{
		Log.d("Unity_DALVARIO","Level01 - ShowAlertSpecial");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(message);
				builder.setTitle(title);
				builder.setPositiveButton(buttons[0], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						UnityPlayer.UnitySendMessage(_objName, _responseFct, "0");
					}
				});

				builder.setNeutralButton(buttons[1], new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						UnityPlayer.UnitySendMessage(_objName, _responseFct, "1");
					}
				});

				if (buttons.length > 2) {
					builder.setNegativeButton(buttons[2], new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							UnityPlayer.UnitySendMessage(_objName, _responseFct, "2");
						}
					});
				}
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	/**
	 * Single OK button that only closes the dialog; nothing is sent back to Unity.
	 */
	public static void ShowAlert(final Activity activity, final String title, final String message)
	{
		Log.d("Unity_DALVARIO","Level01 - ShowAlert");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(message);
				builder.setTitle(title);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}

	public static void ShowToast(final Activity activity, final String message)
	{
		Log.d("Unity_DALVARIO","Level01 - ShowToast");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	/**
	 * Opens the store details page for appID through a market URI, which needs an app that handles
	 * that scheme.
	 */
	public static void OpenShopApp(Activity activity, String appID)
	{
		Log.d("Unity_DALVARIO","Level01 - OpenShopApp");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id="+appID));
		activity.startActivity(intent);
	}

	/**
	 * Opens the store's developer page for devID over HTTP, so any browser can handle it.
	 */
	public static void OpenShopDev(Activity activity, String devID)
	{
		Log.d("Unity_DALVARIO","Level01 - OpenShopDev");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://play.google.com/store/apps/developer?id="+devID));
		activity.startActivity(intent);
	}

	/**
	 * Sends "1" when the active network is connected or connecting, and "0" otherwise, including
	 * when no network is active.
	 */
	public static void CheckInternetConnection(final Activity activity, final String ObjectName, final String FunctionName)
	{
		Log.d("Unity_DALVARIO","Level01 - CheckInternetConnection");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ConnectivityManager manager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				boolean isConnected = false;
				if (manager.getActiveNetworkInfo() != null)
				{
					NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
					isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

					if (isConnected)
						UnityPlayer.UnitySendMessage(ObjectName, FunctionName, "1");
					else
						UnityPlayer.UnitySendMessage(ObjectName, FunctionName, "0");
				}
				else
					UnityPlayer.UnitySendMessage(ObjectName, FunctionName, "0");
			}
		});
	}
}
