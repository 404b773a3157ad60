/*
 * Connects Unity calls to the Play in-app billing service through a bound IInAppBillingService for
 * one-time "inapp" products. Initialize adds this retained headless fragment under the tag
 * "Billing", and LaunchActivity looks up that tag to forward activity results. Connect binds the
 * service and stores the package name. The binder arrives later in mServiceConn, so every other
 * method needs mService to be set first. Results go back to Unity through UnitySendMessage to the
 * caller's object and method names: purchase results, consume codes, product details or the owned
 * product list.
 */
package dalvario.androidnative;

import android.app.Fragment;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Billing extends Fragment
{
	public String packageName;
	public static Billing instance;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; null until the bind
	 * completes.
	 */
	IInAppBillingService mService;
	/**
	 * BuyProduct saves these so that onActivityResult, which runs later, knows where to report the
	 * purchase.
	 */
	public String _objName, _responseFct;

	public static void Initialize()
	{
		Log.d("Unity_DALVARIO","Billing - Initialize");
		instance = new Billing();
		UnityPlayer.currentActivity.getFragmentManager()
			.beginTransaction()
			.add(instance, "Billing")
			.commit();
	}

	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name,
									   IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	/**
	 * Gets the purchase PendingIntent and launches it with request code 1001, the code
	 * onActivityResult matches. The owned-items check in between only logs a match and does not
	 * stop the launch.
	 */
	public void BuyProduct(String objName, String responseFct, String productId) throws JSONException, RemoteException, IntentSender.SendIntentException
	{
		Log.d("Unity_DALVARIO","Billing - BuyProduct: " + productId);
		_objName = objName;
		_responseFct = responseFct;
		Bundle buyIntentBundle = mService.getBuyIntent(3, packageName, productId.trim(),
				"inapp", "");

		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

		Bundle ownedItems = mService.getPurchases(3, packageName, "inapp", null);
		int response = ownedItems.getInt("RESPONSE_CODE");
		if (response == 0)
		{
			ArrayList<String>  ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			if (ownedSkus.size() > 0)
			{
				for (int i=0;i<ownedSkus.size();i++)
					if (productId.equals(ownedSkus.get(i)))
						Log.d("Unity_MY", "already bought");
			}
		}

		UnityPlayer.currentActivity.startIntentSenderForResult(pendingIntent.getIntentSender(),
				1001, new Intent(), 0, 0, 0);
	}

	public void Connect(String name)
	{
		Log.d("Unity_DALVARIO","Billing - Connect");
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		UnityPlayer.currentActivity.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		packageName = name;
	}

	/**
	 * Scans owned purchases for the first entry whose productId equals productId after trimming,
	 * consumes it by its purchaseToken and reports the service's result code. If nothing matches,
	 * or the query's response code is not 0, Unity gets "-1" instead.
	 */
	public void ConsumeProduct (String objName, String responseFct, String productId) throws RemoteException, JSONException
	{
		Log.d("Unity_DALVARIO","Billing - ConsumeProduct: " + productId);

		boolean purchased = false;
		Bundle response = mService.getPurchases(3, packageName, "inapp", null);
		int result = -1;
		if (response.getInt("RESPONSE_CODE") == 0)
		{
			ArrayList<String> purchaseDetails = response.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

			for (String item : purchaseDetails)
			{
				JSONObject object = new JSONObject(item);
				if (productId.trim().equals(object.getString("productId").trim()))
				{
					purchased = true;
					String signature = object.getString("purchaseToken");
					result = mService.consumePurchase(3, packageName, signature.trim());
					// A final copy so the Runnable below can capture the result.
					final int finalResult = result;
					UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UnityPlayer.UnitySendMessage(objName, responseFct, String.valueOf(finalResult));
						}
					});
					break;
				}
			}
		}
		if(!purchased)
		{
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityPlayer.UnitySendMessage(objName, responseFct, String.valueOf("-1"));
				}
			});
		}
	}

	/**
	 * Queries details for one product id and sends "productId|price|title|description" to Unity;
	 * nothing is sent when the response code is not 0 or the list is empty.
	 */
	public void GetProductIDDetails (String objName, String responseFct, String prodID) throws JSONException, RemoteException
	{
		Log.d("Unity_DALVARIO","Billing - GetProductDetails: " + prodID);
		ArrayList<String> skuList = new ArrayList<>();
		skuList.add(prodID);
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		Bundle skuDetails = mService.getSkuDetails(3, packageName, "inapp", querySkus);

		int response = skuDetails.getInt("RESPONSE_CODE");
		if (response == 0) {
			ArrayList<String> responseList
					= skuDetails.getStringArrayList("DETAILS_LIST");

			// Only the first entry is reported
			for (String thisResponse : responseList) {
				JSONObject object = new JSONObject(thisResponse);
				final String data = object.getString("productId") + "|" +
						object.getString("price") + "|" +
						object.getString("title") + "|" +
						object.getString("description");
				UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						UnityPlayer.UnitySendMessage(objName, responseFct, data);
					}
				});
				break;
			}
		}
	}

	/**
	 * Sends the owned product ids joined by "|". For owned [a, b] the loop builds "|a|b" and
	 * substring(1) drops the leading bar, giving "a|b"; an empty list sends "none" and a nonzero
	 * response sends nothing. This reply is sent on the calling thread with both target names
	 * trimmed.
	 */
	public void GetProductInfos(String objName, String responseFct) throws RemoteException
	{
		Log.d("Unity_DALVARIO","Billing - GetProductInfos");
		Bundle ownedItems = mService.getPurchases(3, packageName, "inapp", null);
		int response = ownedItems.getInt("RESPONSE_CODE");
		if (response == 0)
		{
			ArrayList<String>  ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

			String text = "";
			if (ownedSkus.size() > 0)
			{
				for (int i = 0; i < ownedSkus.size(); i++)
					text +=  "|" + ownedSkus.get(i);
				text = text.substring(1);
			}
			else
				text = "none";
			Log.d("Unity_DALVARIO","Billing - GetProductInfos:" + text);
			UnityPlayer.UnitySendMessage(objName.trim(), responseFct.trim(), text);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("Unity_DALVARIO","Billing - onActivityResult: " + resultCode);

		// Only the purchase flow's request code is handled; Unity receives the activity's
		// resultCode, not the RESPONSE_CODE extra read from data.
		if (requestCode == 1001)
		{
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			final String result = String.valueOf(resultCode);
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UnityPlayer.UnitySendMessage(_objName, _responseFct, result);
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keeps this fragment and its service connection when the activity is re-created.
		setRetainInstance(true);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unbinds only while a binder is held.
		if (mService != null)
			UnityPlayer.currentActivity.unbindService(mServiceConn);
	}
}
