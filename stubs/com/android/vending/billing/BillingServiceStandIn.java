// Stand-in for the store app's in-app billing service (the store is not rebuilt). It answers from
// its own products and purchases, and answers unpaid: nothing is owned until a test calls markOwned.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BillingServiceStandIn extends IInAppBillingService.Stub
{
	public static final int ITEM_NOT_OWNED = 8;
	private final Context context;
	private final Map<String, String> detailsById = new LinkedHashMap<>();
	private final Map<String, String> ownedIdByToken = new LinkedHashMap<>();

	public BillingServiceStandIn(Context context)
	{
		this.context = context;
	}

	public void addProduct(String productId, String price, String title, String description)
	{
		detailsById.put(productId, new JSONObject(Map.of("productId", productId, "price", price,
				"title", title, "description", description)).toString());
	}

	public void markOwned(String productId, String purchaseToken)
	{
		ownedIdByToken.put(purchaseToken, productId);
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		ArrayList<String> details = new ArrayList<>();
		for (String productId : skusBundle.getStringArrayList("ITEM_ID_LIST"))
			if (detailsById.containsKey(productId))
				details.add(detailsById.get(productId));
		Bundle answer = answer(0);
		answer.putStringArrayList("DETAILS_LIST", details);
		return answer;
	}

	/**
	 * This stub ignores the type and the continuation token and puts in no
	 * INAPP_DATA_SIGNATURE_LIST, which the store's own service sends alongside the data list.
	 */
	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		ArrayList<String> ids = new ArrayList<>(), data = new ArrayList<>();
		for (Map.Entry<String, String> owned : ownedIdByToken.entrySet())
		{
			ids.add(owned.getValue());
			data.add(new JSONObject(Map.of("productId", owned.getValue(), "purchaseToken", owned.getKey())).toString());
		}
		Bundle answer = answer(0);
		answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", ids);
		answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		return answer;
	}

	@Override
	public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
	{
		return ownedIdByToken.remove(purchaseToken) != null ? 0 : ITEM_NOT_OWNED;
	}

	// The store's purchase screen for the product; the device delivers its answer as the activity result.
	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		// This stub answers 0 even for a product already owned, where the store's service answers
		// 7.
		Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE").putExtra("ITEM_ID", sku);
		Bundle answer = answer(0);
		answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchaseScreen, 0));
		return answer;
	}

	private static Bundle answer(int responseCode)
	{
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		return answer;
	}
}
