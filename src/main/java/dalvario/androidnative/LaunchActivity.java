/*
 * Unity player activity that ignores the back button and forwards every activity result to the
 * fragment tagged "Billing", so Billing.Initialize must have run before any result arrives.
 */
package dalvario.androidnative;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class LaunchActivity extends UnityPlayerActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
    }

	@Override
	public void onBackPressed()
	{ return; }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("Unity_DALVARIO", "LaunchActivity2 - onActivityResult");
		((Billing)getFragmentManager().findFragmentByTag("Billing")).onActivityResult(requestCode, resultCode, data);
	}
}
