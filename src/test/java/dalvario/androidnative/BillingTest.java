/*
 * Checks Billing against a BillingServiceStandIn that Robolectric hands out as the store's billing
 * service. Each test starts from a fresh activity, a store selling one product, "gems", and a
 * Billing fragment that is initialized and connected. The game's side is read back through
 * MessagesToGame.
 */
package dalvario.androidnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillingTest
{
	private LaunchActivity activity;
	private BillingServiceStandIn store;
	private Billing billing;

	@Before
	public void initializeAndConnect()
	{
		activity = Robolectric.setupActivity(LaunchActivity.class);
		store = new BillingServiceStandIn(activity);
		store.addProduct("gems", "0.99", "Gems", "A bag of gems");
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "BillingService"), store);
		Billing.Initialize();
		// Runs pending main-looper work, so the fragment that Initialize set up can be found by
		// its tag on the next line.
		shadowOf(Looper.getMainLooper()).idle();
		billing = (Billing)activity.getFragmentManager().findFragmentByTag("Billing");
		billing.Connect(activity.getPackageName());
		// Runs the pending work again, so the service connection can hand the store to Billing
		// before any test calls the store.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void connectKeepsTheStoreAndDestroyUnbindsIt()
	{
		assertSame(store, billing.mService);
		// commitNow removes the fragment synchronously, so the unbind it causes is recorded before
		// the assertion checks it.
		activity.getFragmentManager().beginTransaction().remove(billing).commitNow();
		assertTrue(shadowOf(activity.getApplication()).getUnboundServiceConnections().contains(billing.mServiceConn));
	}

	@Test
	public void productDetailsReachTheGame() throws Exception
	{
		billing.GetProductIDDetails("Shop", "OnDetails", "gems");
		assertEquals("Shop.OnDetails: gems|0.99|Gems|A bag of gems", MessagesToGame.last());
	}

	@Test
	public void ownedProductsAreListedOrNone() throws Exception
	{
		// The padded names still give "Shop.OnOwned". With nothing owned, the answer is "none" and
		// not an empty string.
		billing.GetProductInfos(" Shop ", "OnOwned ");
		assertEquals("Shop.OnOwned: none", MessagesToGame.last());

		store.markOwned("gems", "token-1");
		store.markOwned("coins", "token-2");
		billing.GetProductInfos("Shop", "OnOwned");
		assertEquals("Shop.OnOwned: gems|coins", MessagesToGame.last());
	}

	@Test
	public void consumeSendsTheStoresAnswerOrMinusOneWhenNotOwned() throws Exception
	{
		store.markOwned("gems", "token-1");
		billing.ConsumeProduct("Shop", "OnConsumed", "gems");
		assertEquals("Shop.OnConsumed: 0", MessagesToGame.last());

		// The first consume removed token-1, so the store answers 8 (ITEM_NOT_OWNED) and the game
		// is sent -1.
		billing.ConsumeProduct("Shop", "OnConsumed", "gems");
		assertEquals("Shop.OnConsumed: -1", MessagesToGame.last());
	}

	@Test
	public void buyStartsThePurchaseAndTheResultReachesTheGame() throws Exception
	{
		billing.BuyProduct("Shop", "OnBought", "gems");
		assertEquals(1001, shadowOf(activity).getLastIntentSenderRequest().requestCode);

		activity.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
		// RESULT_CANCELED is 0, so the expected message is "Shop.OnBought: 0".
		assertEquals("Shop.OnBought: " + Activity.RESULT_CANCELED, MessagesToGame.last());
	}
}
