/*
 * Start adds a retained headless fragment under the tag "TestFragment" and keeps it in the static
 * instance, and nonStaticTest sends a fixed reply string to the Unity object and method named by
 * its arguments.
 */
package dalvario.androidnative;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

public class TestFragment extends Fragment
{
	public static TestFragment instance;

	public static void Start()
	{
		instance = new TestFragment();
		UnityPlayer.currentActivity.getFragmentManager()
				.beginTransaction()
				.add(instance, "TestFragment")
				.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	public void nonStaticTest(final Activity activity, final String name, final String message)
	{
		UnityPlayer.UnitySendMessage(name, message, "NonStaticTestResponse");
	}
}
